package com.selveno.bdarticles.entity;

/**
 * A column's tab as the backend's tab/single returns it.
 */
public class Tab {
}
