package app.media3;

/**
 * 视频缩放模式
 *
 */
public enum VideoScaleMode {
    /**
     * 默认模式
     */
    DEFAULT,
    /**
     * 原始比例
     */
    SCALE_ORIGINAL,
    /**
     * 16:9宽屏比例
     */
    SCALE_16_9,
    /**
     * 4:3标准比例
     */
    SCALE_4_3,
    /**
     * 填充父容器
     */
    SCALE_MATCH_PARENT,
    /**
     * This is the last constant, and adding new ones after it keeps existing ordinals unchanged.
     */
    SCALE_CENTER_CROP
}
