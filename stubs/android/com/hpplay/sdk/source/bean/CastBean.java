// Stand-in for the Lelink cast SDK (com.hpplay.sdk.source, served by no registry): the item a playback event is about.
package com.hpplay.sdk.source.bean;

/**
 * Identifies the pushed media a playback event refers to.
 */
public class CastBean {
}
