// Stand-in for the AdColony SDK: the zone of an unfilled request (the adapters read nothing from it).
package com.adcolony.sdk;

public class AdColonyZone {
}
