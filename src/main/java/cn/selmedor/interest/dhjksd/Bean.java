/*
 * Holds a status code, a message, a cash amount and an is_get flag, which can be read through the
 * public fields or through getters and setters; four of the beans here extend it and add a data
 * payload.
 */
package cn.selmedor.interest.dhjksd;

import java.io.Serializable;

public class Bean implements Serializable {

    public int status;
    public String msg;
    public double cash;
    public int is_get;


    public double getCash() {
        return cash;
    }

    public int getIs_get() {
        return is_get;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }


    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }



}
