package org.galvalor.adcolony;

public final class R {}
