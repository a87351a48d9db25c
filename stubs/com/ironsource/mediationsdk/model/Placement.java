// Stand-in for the IronSource SDK: the placement a reward belongs to (the adapters read nothing from it).
package com.ironsource.mediationsdk.model;

public class Placement {
}
