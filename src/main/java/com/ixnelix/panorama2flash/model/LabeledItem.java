package com.ixnelix.panorama2flash.model;

import java.io.Serializable;

/** 标签项 */
public abstract class LabeledItem implements Serializable {

    /** 获取标签 */
    public abstract String getLabel();

}
