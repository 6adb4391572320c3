/*
 * Stand-alone Serializable holder, not derived from the status envelope, for step and money
 * counters (added, today's, reduced, displayed), a last time value, a last system step count, a
 * phone string and a list of entries. Each entry carries an id, a sta value, money and
 * reduce_money amounts, and top and left integers. Every member is a private field behind a plain
 * getter and setter, with no validation or derived values.
 */
package cn.selmedor.interest.dhjksd;

import java.io.Serializable;
import java.util.List;

public class JBBean implements Serializable {

    private int add_step;
    private int today_reduce_money;
    /**
     * The only long field; narrowing it to int would overflow on values above about 2.1 billion.
     */
    private long last_time;
    private int last_system_step;
    private int today_step;
    private int today_reduce_step;
    private int today_display_money;
    private List<DataBean> data;

    public int getAdd_step() {
        return add_step;
    }

    public List<DataBean> getData() {
        return data;
    }


    public int getLast_system_step() {
        return last_system_step;
    }

    public long getLast_time() {
        return last_time;
    }

    /**
     * Reads phone, which is declared after the setters; inside a method a field can be used before
     * its declaration.
     */
    public String getPhone() {
        return phone;
    }

    public int getToday_display_money() {
        return today_display_money;
    }

    public int getToday_reduce_money() {
        return today_reduce_money;
    }

    public int getToday_reduce_step() {
        return today_reduce_step;
    }

    public int getToday_step() {
        return today_step;
    }


    public void setAdd_step(int add_step) {
        this.add_step = add_step;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }



    public void setLast_system_step(int last_system_step) {
        this.last_system_step = last_system_step;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }



    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToday_display_money(int today_display_money) {
        this.today_display_money = today_display_money;
    }

    public void setToday_reduce_money(int today_reduce_money) {
        this.today_reduce_money = today_reduce_money;
    }

    public void setToday_reduce_step(int today_reduce_step) {
        this.today_reduce_step = today_reduce_step;
    }

    public void setToday_step(int today_step) {
        this.today_step = today_step;
    }

    /**
     * Declared after the accessors that use it; where a field is placed does not affect access
     * from methods.
     */
    private String phone;

    /**
     * Entry type for the data list: six int fields with plain accessors.
     */
    public static class DataBean {

        private int id;
        private int sta;
        private int money;
        private int reduce_money;
        private int top;
        private int left;

        public int getId() {
            return id;
        }

        public int getLeft() {
            return left;
        }

        public int getMoney() {
            return money;
        }

        public int getReduce_money() {
            return reduce_money;
        }

        public int getSta() {
            return sta;
        }

        public int getTop() {
            return top;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setReduce_money(int reduce_money) {
            this.reduce_money = reduce_money;
        }

        public void setSta(int sta) {
            this.sta = sta;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

}
