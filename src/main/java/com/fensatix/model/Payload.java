/*
 * Plain holder of one request's fields as strings, each null until set. Only amount,
 * redeemMethodId, paytmNo and status can be read back, and these are the ones the history rows
 * show.
 */
package com.fensatix.model;

/**
 * One redeem request of the history list.
 */
public class Payload {
    private String id;
    /**
     * Kept as text, so the row prints it as sent; for example "50" shows as "Amount : 50 Rs".
     */
    private String amount;
    private String redeemMethodId;
    /**
     * The history row shows this after the method id whatever the method is, so for methods that
     * do not set it the row reads "null".
     */
    private String paytmNo;
    private String mobile;
    private String operator;
    private String bankName;
    private String ifsc;
    private String accountNumber;
    private String accountHolderName;
    /**
     * Shown as given after "Status : "; if it was never set, string joining prints "null".
     */
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRedeemMethodId() {
        return redeemMethodId;
    }

    public void setRedeemMethodId(String redeemMethodId) {
        this.redeemMethodId = redeemMethodId;
    }

    public String getPaytmNo() {
        return paytmNo;
    }

    public void setPaytmNo(String paytmNo) {
        this.paytmNo = paytmNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
