// Stand-in for the Aliyun player SDK (com.aliyun.player, served only from Aliyun's own repository): the info codes the player panels read.
package com.aliyun.player.bean;

/**
 * Kind of an info event a player reports.
 */
public enum InfoCode {
    /**
     * extraValue is the buffered position in milliseconds.
     */
    BufferedPosition,
    /**
     * extraValue is the current play position.
     */
    CurrentPosition
}
