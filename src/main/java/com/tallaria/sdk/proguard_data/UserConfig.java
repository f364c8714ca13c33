/*
 * Gson fills this from the user_config part of api/app/config, and AppConfigManager keeps it after
 * each load. BaseVipActivity passes its goods to the subclass, and isVip compares vip.time with
 * the current time. Any part missing from the answer stays null.
 */
package com.tallaria.sdk.proguard_data;

import java.util.List;

public class UserConfig {
    private Contract contract;
    private String share_url;
    private Vip vip;
    private List<Good> goods;

    public Contract getContract() {
        return contract;
    }

    public String getShare_url() {
        return share_url;
    }

    public Vip getVip() {
        return vip;
    }

    public List<Good> getGoods() {
        return goods;
    }

    /**
     * The customer-service QQ number.
     */
    public static class Contract {
        private String num;

        public String getNum() {
            return num;
        }
    }

    /**
     * time: the VIP expiry as "yyyy-MM-dd HH:mm:ss", empty when none.
     */
    public static class Vip {
        private String time;

        public String getTime() {
            return time;
        }
    }

    /**
     * payway lists the pay ways, e.g. "1,2" (1 WeChat, 2 Alipay); selected is the screen's own state.
     */
    public static class Good {
        private int gid;
        private String name;
        private double price;
        private String payway;
        /**
         * Kept as 0 or 1, the form the backend uses; it is only written, through setHot.
         */
        private int hot;
        private boolean selected;

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getPayway() {
            return payway;
        }

        /**
         * true stores 1 and false stores 0.
         */
        public void setHot(boolean hot) {
            this.hot = hot ? 1 : 0;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only changes this object; nothing sends it to the backend.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
