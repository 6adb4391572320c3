/*
 * Extends the base status envelope with a list of entries that hold id, image source, URL,
 * activity name, status and uv fields; H5AllBean reuses this entry type for its own list. The
 * outer class and the entry both override toString, so a logged instance shows its contents.
 */
package cn.selmedor.interest.dhjksd;

import java.util.List;

public class MainFourBean extends Bean{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data, msg and status but leaves out cash and is_get; the list part is built from
        // each entry's own toString, and a null list prints as data=null.
        return "MainFourBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                '}';
    }

    public static class DataBean {
        private int id;
        private String img_src;
        private String h5_url;
        private String activity_name;
        /**
         * Entry-level status, separate from the status field the outer bean inherits.
         */
        private int status;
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

        public String getImg_src() {
            return img_src;
        }

        public int getStatus() {
            return status;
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

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUv(String uv) {
            this.uv = uv;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a null field shows as 'null' and
            // stays distinct from the numeric fields.
            return "DataBean{" +
                    "id=" + id +
                    ", img_src='" + img_src + '\'' +
                    ", h5_url='" + h5_url + '\'' +
                    ", activity_name='" + activity_name + '\'' +
                    ", status=" + status +
                    ", uv='" + uv + '\'' +
                    '}';
        }
    }
}
