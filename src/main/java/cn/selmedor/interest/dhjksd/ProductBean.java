/*
 * Gson maps the reply's data array onto DataBean entries. A missing array leaves data null.
 */
package cn.selmedor.interest.dhjksd;

import java.util.List;

/**
 * The products offered in the app: each one opens its url in a web page under its title.
 */
public class ProductBean extends Bean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Fields are matched by name, so id, url and title must equal the JSON keys. A missing id
     * reads as 0.
     */
    public static class DataBean {
        private int id;
        private String url;
        private String title;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
