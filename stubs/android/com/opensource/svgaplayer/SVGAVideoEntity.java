// Stand-in for SVGAPlayer (com.opensource.svgaplayer, served only from JitPack): the decoded-animation type its callers pass around.
package com.opensource.svgaplayer;

/**
 * A decoded SVGA animation. This stand-in has no SVGA decoder, so SVGAParser never produces one.
 */
public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
