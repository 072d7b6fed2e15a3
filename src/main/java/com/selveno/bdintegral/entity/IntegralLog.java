package com.selveno.bdintegral.entity;

/**
 * One entry of the user's points record. No caller reads its fields yet.
 */
public class IntegralLog {
}
