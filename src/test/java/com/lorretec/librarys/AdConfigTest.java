/*
 * Unit tests for the config parsers under Robolectric's runner. They check that RemoteConfig maps
 * each JSON key to its getter and rejects input that is not an object, that AdSlotConfig comes
 * back unchanged through its own JSON, and that AppInfo finds a slot by name. Each test builds its
 * own objects, so no state is shared between tests.
 */
package com.lorretec.librarys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lorretec.librarys.config.AdSlotConfig;
import com.lorretec.librarys.config.info.AppInfo;
import com.lorretec.librarys.config.item.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void remoteConfigParsesEveryKeyAndNestedCard() throws Exception {
        // Each key gets its own value, so a getter wired to the wrong key fails. adconfigs is a
        // string that holds JSON text, and card_pay is a nested object.
        String text = "{\"adGapT\":30,\"newUserAdDelayT\":40,\"unlockAdDelayT\":50,\"adOutApp\":1,"
                + "\"fbAdRandom\":2,\"maxNum\":3,\"popReturnDelay\":60,\"btnDelay\":70,\"btnStyle\":4,"
                + "\"percentfb\":5,\"isSub\":1,\"jsDelay\":80,\"shortcutIcon\":1,\"adconfigs\":\"[]\","
                + "\"pay_on_off\":1,\"card_pay\":{\"card_sub_key\":\"k\",\"card_sub_desc\":\"d\","
                + "\"card_sub_title\":\"t\"},\"adTaktTime\":6,\"fbMaxReqNum\":7,\"admobMaxReqNum\":8}";
        RemoteConfig config = new RemoteConfig().parser(text);
        assertEquals(30, config.getAdGapT());
        assertEquals(40, config.getNewUserAdDelayT());
        assertEquals(50, config.getUnlockAdDelayT());
        assertEquals(1, config.getAdOutApp());
        assertEquals(2, config.getFbAdRandom());
        assertEquals(3, config.getMaxNum());
        assertEquals(60, config.getPopReturnDelay());
        assertEquals(70, config.getBtnDelay());
        assertEquals(4, config.getBtnStyle());
        assertEquals(5, config.getPercentfb());
        assertEquals(1, config.getIsSub());
        assertEquals(80, config.getJsDelay());
        assertEquals(1, config.getShortcutIcon());
        assertEquals("[]", config.getAdconfigs());
        assertEquals(1, config.getPay_on_off());
        assertEquals("k", config.getCard_pay().getCard_sub_key());
        assertEquals("d", config.getCard_pay().getCard_sub_desc());
        assertEquals("t", config.getCard_pay().getCard_sub_title());
        assertEquals(6, config.getAdTaktTime());
        assertEquals(7, config.getFbMaxReqNum());
        assertEquals(8, config.getAdmobMaxReqNum());

        // Missing keys fall back to defaults: ints become 0, adconfigs becomes an empty string,
        // and card_pay becomes null.
        RemoteConfig empty = new RemoteConfig().parser("{}");
        assertEquals(0, empty.getAdGapT());
        assertEquals("", empty.getAdconfigs());
        assertNull(empty.getCard_pay());
        // An array, an empty string, null and malformed text all make parser return null instead
        // of throwing.
        assertNull(new RemoteConfig().parser("[1,2]"));
        assertNull(new RemoteConfig().parser(""));
        assertNull(new RemoteConfig().parser(null));
        assertNull(new RemoteConfig().parser("not json"));
    }

    @Test
    public void adSlotRoundTrips() {
        AdSlotConfig slot = new AdSlotConfig();
        slot.setName("home");
        slot.setMaxNum(9);
        slot.setAdAppId("app");
        slot.setPopIn("pi");
        slot.setPopOut("po");
        slot.setBannerIn("bi");
        slot.setBannerOut("bo");
        slot.setNativeIn("ni");
        slot.setNativeOut("no");
        AdSlotConfig back = new AdSlotConfig().parser(slot.toJSONObject().toString());
        // Comparing the serialized forms checks every field, not only the two asserted below.
        assertEquals(slot.toJSONObject().toString(), back.toJSONObject().toString());
        assertEquals("home", back.getName());
        assertEquals(9, back.getMaxNum());
        // Malformed JSON yields null, as it does for RemoteConfig.
        assertNull(new AdSlotConfig().parser("{oops"));
    }

    @Test
    public void appInfoFindsFirstSlotOfType() {
        AdSlotConfig first = slot("a");
        AdSlotConfig second = slot("b");
        AppInfo info = new AppInfo();
        // Two slots are named "b"; assertSame expects the earlier one, second, and not the later
        // copy.
        info.setAdconfigs(new ArrayList<>(Arrays.asList(first, second, slot("b"))));
        assertSame(second, info.getInfoByType("b"));
        assertNull(info.getInfoByType("c"));
        // An empty or null name matches no slot and does not throw.
        assertNull(info.getInfoByType(""));
        assertNull(info.getInfoByType(null));
        info.setAdconfigs(new ArrayList<AdSlotConfig>());
        // An empty slot list gives null for any name.
        assertNull(info.getInfoByType("a"));
    }

    /**
     * Only the name is set, since the lookup reads only that.
     */
    private static AdSlotConfig slot(String name) {
        AdSlotConfig slot = new AdSlotConfig();
        slot.setName(name);
        return slot;
    }
}
