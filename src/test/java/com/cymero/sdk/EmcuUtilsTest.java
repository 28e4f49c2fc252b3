/*
 * Checks EmcuUtils' hex encoding of outgoing AT+POC commands, and its parsing of fields in
 * incoming lines, against fixed expected strings and numbers. Each table row pairs an actual value
 * with the expected one.
 */
package com.cymero.sdk;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class EmcuUtilsTest {
    @Test
    public void packsTheCommandsTheSdkSends() {
        // Command codes are given either as chars or as plain ints; an id of -1 and an empty id
        // list each have their own expected form.
        String[][] table = {
            {EmcuUtils.packUserPass("TL2000", "1001", "888888"),
                "AT+POC=01000069703d544c323030303b69643d313030313b7077643d383838383838"},
            {EmcuUtils.packPocCmdWithID('\t', 100), "AT+POC=09000000000064"},
            {EmcuUtils.packPocCmdWithID('\t', -1), "AT+POC=090000ffffffff"},
            {EmcuUtils.packPocCmdWithStringParam('2', "MyTeam"), "AT+POC=325b5d4d795465616d"},
            {EmcuUtils.packPocCmdWithStringParam(52, "123456"), "AT+POC=345b5d313233343536"},
            {EmcuUtils.packPocCmdWithIDs('\n', Arrays.asList(1001, 1002)), "AT+POC=0a0001000003e9000003ea"},
            {EmcuUtils.packPocCmdWithIDs('\n', Collections.<Integer>emptyList()), "AT+POC=0affffffff"},
        };
        for (String[] row : table) {
            assertEquals(row[1], row[0]);
        }
    }

    @Test
    public void parsesAckFields() {
        // The rows expect the readers to use only the leading hex digits they need and ignore the
        // rest, to return -1 for null, empty or non-hex input, and getUint32 to return -1 for
        // values from 80000000 up.
        Object[][] ints = {
            {EmcuUtils.getUint8("0A7f"), 10}, {EmcuUtils.getUint8("zz"), -1}, {EmcuUtils.getUint8(null), -1},
            {EmcuUtils.getUint16("0002ff"), 2}, {EmcuUtils.getUint16("00g2"), -1},
            {EmcuUtils.getUint32("000003E9417"), 1001}, {EmcuUtils.getUint32("7fffffff"), Integer.MAX_VALUE},
            {EmcuUtils.getUint32("ffffffff"), -1}, {EmcuUtils.getUint32("80000000"), -1}, {EmcuUtils.getUint32(""), -1},
            {EmcuUtils.getSint32("ffffffff"), -1}, {EmcuUtils.getSint32("fffffffe"), -2},
            {EmcuUtils.getSint32("fffffff9"), -7}, {EmcuUtils.getSint32("fffffff8"), -8},
            {EmcuUtils.getSint32("fffffffc"), -4}, {EmcuUtils.getSint32("00000003"), 3},
            {EmcuUtils.getSint32("00000100"), 0},
        };
        for (int i = 0; i < ints.length; i++) {
            // The row index in the message names the row that failed.
            assertEquals("row " + i, ints[i][1], ints[i][0]);
        }
        // getUcd16 rows include an odd-length input, whose trailing partial unit is expected to be
        // dropped, and an empty input that must give the empty string.
        String[][] names = {
            {"5400650061006d003100", "Team1"}, {"205f094e", "张三"}, {"2c673a67636b2857b28bdd8b", "本机正在讲话"},
            {"42006f0062006", "Bob"}, {"", ""},
        };
        for (String[] row : names) {
            assertEquals(row[1], EmcuUtils.getUcd16(row[0]));
        }
    }

    @Test
    public void readsSmallHexResults() {
        assertEquals(12, EmcuUtils.getSint32("0000000c"));
    }
}
