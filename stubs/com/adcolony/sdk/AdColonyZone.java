/*
 * Stand-in for AdColony's zone (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyZone {
}
