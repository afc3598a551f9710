/*
 * Checks that MobileInfoUtils takes system properties first and falls back to Build values where a
 * property is blank, and checks the keys written by toJson and toString.
 */
package com.norriria.usrcck.mobileinfo;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MobileInfoUtilsTest {

    @Test
    public void propertiesComeFirstAndBuildValuesFillIn() throws Exception {
        // The board property is a single space and the cpu.abi property is empty, so both count as
        // blank and need the fallback.
        String[][] props = {{"ro.kernel.qemu", "0"}, {"ro.product.name", "pn"}, {"ro.hardware", "hw"},
                {"ro.product.board", " "}, {"ro.product.brand", "br"}, {"ro.product.device", "pd"},
                {"ro.build.fingerprint", "fp"}, {"ro.product.manufacturer", "mf"},
                {"ro.product.cpu.abi", ""}, {"ro.product.cpu.abilist", "x86_64,x86"}};
        for (String[] prop : props) {
            ShadowSystemProperties.override(prop[0], prop[1]);
        }
        ShadowBuild.setBoard("bd");
        ShadowBuild.setDevice("dv");
        ShadowBuild.setModel("md");

        MobileInfo info = MobileInfoUtils.getMobileInfo(RuntimeEnvironment.getApplication());

        JSONObject json = info.toJson();
        assertEquals("0", json.getString("MQ001"));
        // MQ002 is hardware, board and device: hw from the property, bd from Build because the
        // board property is blank, and dv from Build.
        assertEquals("hw,bd,dv", json.getString("MQ002"));
        assertEquals("pn", json.getString("MQ003"));
        assertEquals("fp", json.getString("MQ004"));
        // MQ005 takes the model from Build (md) but the device from the property (pd), unlike
        // MQ002.
        assertEquals("br,md,pd", json.getString("MQ005"));
        assertEquals("mf", json.getString("MQ006"));
        assertEquals(false, json.getBoolean("MQ007"));
        assertEquals("x86_64,x86", json.getString("MQ009"));
        // Exactly ten keys are written, including ones not checked individually.
        assertEquals(10, json.length());

        JSONObject all = new JSONObject(info.toString());
        assertEquals("pd", all.getString("productDevice"));
        // androidSdk is the runtime API level, expected here as the string 35.
        assertEquals("35", all.getString("androidSdk"));
        assertEquals(false, all.getBoolean("isQEMU"));
    }
}
