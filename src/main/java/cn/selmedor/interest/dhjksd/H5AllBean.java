/*
 * Extends the base status envelope with a list payload whose items are MainFourBean.DataBean, not
 * the nested DataBean declared here. Anything stored in data therefore carries that class's image
 * source and status fields as well.
 */
package cn.selmedor.interest.dhjksd;

import java.util.List;

public class H5AllBean extends Bean{

    private List<MainFourBean.DataBean> data;

    public List<MainFourBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MainFourBean.DataBean> data) {
        this.data = data;
    }

    /**
     * Has id, h5_url, activity_name and uv but no image source or status, and the data field above
     * does not use this type.
     */
    public static class DataBean {
        private int id;
        private String h5_url;
        private String activity_name;
        private String uv;


        public String getActivity_name() {
            return activity_name;
        }

        public String getH5_url() {
            return h5_url;
        }

        public int getId() {
            return id;
        }

        public String getUv() {
            return uv;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }
    }
}
