/*
 * Integer event codes, each built from the EvSYSTEM or EvIM base.
 */
package com.cymero.tlDev.entity;

public class Event {
    /**
     * EvUI = 12 + 8 = 20 and EvNEWSPEAKINGCATCHED = 20 + 520 = 540; changing a base shifts every
     * code built on it.
     */
    public final static int
            EvSYSTEM = 10
            , EvIM = 12
            , EvFSM = EvSYSTEM + 6
            , EvSSE = EvSYSTEM + 4
            , EvMEDIA = EvIM + 6
            , EvUI = EvIM + 8
            , EvNEWSPEAKINGCATCHED = EvUI + 520
            , EvSPEECHCUTTED = EvUI + 516
            , EvPLAYLASTSPEAKING = EvUI + 522
            , EvPLAYLASTSTARTED = EvUI + 524
            , EvPLAYLASTENDED = EvUI + 526;
}
