/*
 * Describes one grid entry: two Integer values (name and image), three highlight flags, a target
 * Class and an optional Integer/String extra pair. It can be filled through the public setters or
 * assembled with the nested Builder, whose build() copies every builder field into a fresh bean
 * through those same setters. The bean is Serializable, so it can be carried as a single object
 * where Java serialization is used.
 */
package com.ixrivex.fieldForce.objects.grid;

import java.io.Serializable;

public class GridBean implements Serializable {

    /**
     * name and image are final and set only in the constructor, so every built bean gets them; the
     * other fields start with the same defaults as the bean itself (checkHighlightModule true,
     * both highlight flags false, the rest null).
     */
    public static class Builder {
        private final Integer name;
        private final Integer image;
        private boolean checkHighlightModule = true;
        private boolean highlightComplete = false;
        private boolean highlightUnComplete = false;
        private Class<?> cls;
        private Integer extra;
        private String extraName;

        public Builder(Integer name, Integer image) {
            this.name = name;
            this.image = image;
        }

        public Builder setClass(Class<?> cls) {
            this.cls = cls;
            return this;
        }

        /**
         * Sets the class and the extra pair together but returns void, so it ends a chain rather
         * than continuing it; calling the one-argument setClass afterwards changes only cls and
         * leaves extra and extraName as they were.
         */
        public void setClass(Class<?> cls, Integer extra, String extraName) {
            this.cls = cls;
            this.extra = extra;
            this.extraName = extraName;
        }

        /**
         * Returns void like the three-argument setClass, so it must be called on its own
         * statement, not inside a chain.
         */
        public void setCheckHighlightModule(boolean checkHighlightModule) {
            this.checkHighlightModule = checkHighlightModule;
        }

        public Builder setHighlightComplete(boolean highlightComplete) {
            this.highlightComplete = highlightComplete;
            return this;
        }

        public Builder setHighlightUnComplete(boolean highlightUnComplete) {
            this.highlightUnComplete = highlightUnComplete;
            return this;
        }

        /**
         * Each call creates a new GridBean, so one builder can produce several independent beans;
         * fields never set on the builder pass through as their defaults, e.g. no setClass call
         * gives cls, extra and extraName all null.
         */
        public GridBean build() {
            GridBean info = new GridBean();
            info.setName(name);
            info.setImage(image);
            info.setCheckHighlightModule(checkHighlightModule);
            info.setHighlightComplete(highlightComplete);
            info.setHighlightUnComplete(highlightUnComplete);
            info.setCls(cls);
            info.setExtra(extra);
            info.setExtraName(extraName);
            return info;
        }
    }

    private Integer name;
    private Integer image;
    private boolean checkHighlightModule = true;
    private boolean highlightComplete = false;
    private boolean highlightUnComplete = false;
    private Class<?> cls;
    private Integer extra;
    private String extraName;

    /**
     * Re-assigns the two highlight flags to false, matching their initializers;
     * checkHighlightModule keeps its initializer value of true.
     */
    public GridBean() {
        highlightComplete = false;
        highlightUnComplete = false;
    }

    /**
     * Only name, image and highlightComplete are taken here; checkHighlightModule stays true,
     * highlightUnComplete false, and cls, extra and extraName null.
     */
    public GridBean(Integer name, Integer image, boolean highlightComplete) {
        this.name = name;
        this.image = image;
        this.highlightComplete = highlightComplete;
    }

    public Integer getName() {
        return name;
    }

    public void setName(Integer name) {
        this.name = name;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public boolean isCheckHighlightModule() {
        return checkHighlightModule;
    }

    public void setCheckHighlightModule(boolean checkHighlightModule) {
        this.checkHighlightModule = checkHighlightModule;
    }

    public boolean isHighlightComplete() {
        return highlightComplete;
    }

    public void setHighlightComplete(boolean highlightComplete) {
        this.highlightComplete = highlightComplete;
    }

    public boolean isHighlightUnComplete() {
        return highlightUnComplete;
    }

    public void setHighlightUnComplete(boolean highlightUnComplete) {
        this.highlightUnComplete = highlightUnComplete;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public Integer getExtra() {
        return extra;
    }

    public void setExtra(Integer extra) {
        this.extra = extra;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }
}
