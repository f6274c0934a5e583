/*
 * Tests the client settings pages and HUD by rendering into a GuiGraphicsExtractor and searching
 * the recorded Drawn entries, which are rectangles and texts in draw order. The click helper finds
 * a label by its text, takes the entry just before it as the button, and clicks that button's
 * centre. Clicks change personal or party settings through the server API, and the tests read
 * those settings back. They also check that the voice chat client config's showGroupHud flag is
 * the inverse of the HIDE_GROUP_HUD setting.
 */
package dev.garnevel.voicechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.GroupChatManager;

import dev.garnevel.api.v1.client.GarneVelClientApi;
import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.client.PartyHud;
import dev.garnevel.network.PartyMemberSnapshot;
import dev.garnevel.party.PartyAccess;
import dev.garnevel.voicechat.client.VoicechatClientState;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class ClientJobsTest extends WorldTest {
    /**
     * A bare parent screen, so the test can check that Back returns to this exact instance.
     */
    private final Screen parent = new Screen(Component.literal("Parent")) {};

    /**
     * Each call draws the screen again from scratch into a new extractor with all three numeric
     * arguments zero, so the result reflects the current setting values.
     */
    private List<Drawn> draw(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    /**
     * Clicks the middle of the button drawn behind the text.
     */
    private void click(Screen screen, String textStart) {
        List<Drawn> drawn = draw(screen);
        // The loop starts at 1 because the button is taken to be the entry drawn just before its
        // label. If the label is entry 5 and entry 4 spans x 10 to 110, the click lands at x 60.
        for (int i = 1; i < drawn.size(); i++) {
            if (drawn.get(i).text() != null && drawn.get(i).text().startsWith(textStart)) {
                Drawn button = drawn.get(i - 1);
                screen.mouseClicked(new MouseButtonEvent((button.x1() + button.x2()) / 2, (button.y1() + button.y2()) / 2,
                        new MouseButtonInfo(0, 0)), false);
                return;
            }
        }
        // No label starting with the prefix means the page did not draw that button.
        throw new AssertionError("No button " + textStart);
    }

    private boolean shows(Screen screen, String text) {
        // Unlike click, this needs an exact match, so "Party voice: On" does not match a drawn
        // "Party voice: Off".
        return draw(screen).stream().anyMatch(drawn -> text.equals(drawn.text()));
    }

    @Test
    void clientStartRegistersPagesAndMirrorsTheHudSetting() {
        assertTrue(GarneVelClientApi.personalPages().containsKey("better_party_voice_chat:personal"));
        assertTrue(GarneVelClientApi.partyLeaderPages().containsKey("better_party_voice_chat:party"));
        // HIDE_GROUP_HUD false gives showGroupHud true, and true gives false, so the client flag
        // is always the inverse of the setting.
        GarneVelServerApi.setPersonalSetting(alex, PartyVoiceSettings.HIDE_GROUP_HUD, false);
        assertTrue(VoicechatClient.CLIENT_CONFIG.showGroupHud.get());
        GarneVelServerApi.setPersonalSetting(alex, PartyVoiceSettings.HIDE_GROUP_HUD, true);
        assertFalse(VoicechatClient.CLIENT_CONFIG.showGroupHud.get());
    }

    @Test
    void personalPageFlipsBothSwitchesAndGoesBack() {
        world.minecraft.gui.setScreen(parent);
        Screen page = GarneVelClientApi.openSettingsPage(world.minecraft, "better_party_voice_chat:personal", parent);
        // Both switches start On on a fresh world.
        assertTrue(shows(page, "Party voice: On") && shows(page, "Hide voice group HUD: On"));
        click(page, "Party voice:");
        // No tick runs between the click and this read, so the page has already stored the new
        // value.
        assertFalse(GarneVelServerApi.personalSetting(world.server, alex.getUUID(), PartyVoiceSettings.ENABLED));
        assertTrue(shows(page, "Party voice: Off"));
        click(page, "Hide voice group HUD:");
        assertFalse(GarneVelServerApi.personalSetting(world.server, alex.getUUID(), PartyVoiceSettings.HIDE_GROUP_HUD));
        // Switching hide off turns the voice chat group HUD back on.
        assertTrue(VoicechatClient.CLIENT_CONFIG.showGroupHud.get());
        assertTrue(shows(page, "Hide voice group HUD: Off"));
        click(page, "Back");
        assertSame(parent, world.minecraft.gui.screen());
    }

    @Test
    void panelShrinksInSmallWindowsWithinItsBoundsAndClicksFollow() {
        Screen page = GarneVelClientApi.openSettingsPage(world.minecraft, "better_party_voice_chat:personal", parent);
        world.minecraft.resize(1920, 1080);
        Drawn frame = draw(page).getFirst();
        // In a 1920 by 1080 window the panel keeps its full width of 380.
        assertEquals(380, frame.x2() - frame.x1(), 0.01);
        world.minecraft.resize(200, 150);
        frame = draw(page).getFirst();
        // In a 200 by 150 window the expected width is 380 * 142 / 310, about 174.06, and the
        // panel must fit between x 0 and 200.
        assertEquals(380 * 142 / 310F, frame.x2() - frame.x1(), 0.01);
        assertTrue(frame.x1() >= 0 && frame.x2() <= 200);
        // The click still lands because click measures the button from this scaled drawing.
        click(page, "Party voice:");
        assertFalse(GarneVelServerApi.personalSetting(world.server, alex.getUUID(), PartyVoiceSettings.ENABLED));
        world.minecraft.resize(60, 60);
        frame = draw(page).getFirst();
        // In a 60 by 60 window the expected scale is 0.35, a width of 133.
        assertEquals(380 * 0.35F, frame.x2() - frame.x1(), 0.01);
    }

    @Test
    void partyPageCyclesTheModeAndItsTexts() {
        form("Crew", PartyAccess.PUBLIC, "", alex);
        Screen page = GarneVelClientApi.openSettingsPage(world.minecraft, "better_party_voice_chat:party", parent);
        assertTrue(shows(page, "Group type: Normal"));
        click(page, "Group type:");
        // Normal goes to Open on the first click, and the server stores the mode as the lowercase
        // word.
        assertEquals("open", GarneVelServerApi.partySetting(world.server, alex.getUUID(), PartyVoiceSettings.MODE));
        assertTrue(shows(page, "Group type: Open"));
        assertTrue(shows(page, "Members hear each other, and players nearby hear them too."));
        click(page, "Group type:");
        // Two more clicks go Open to Isolated to Normal, which brings the cycle back to its start.
        click(page, "Group type:");
        assertEquals("normal", GarneVelServerApi.partySetting(world.server, alex.getUUID(), PartyVoiceSettings.MODE));
    }

    /**
     * Draws one row or column for Steve and keeps only the entries whose colour, with alpha masked
     * off, is 0x55FF78.
     */
    private List<Drawn> glow(boolean online, boolean vertical) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        PartyMemberSnapshot member = new PartyMemberSnapshot(steve.getUUID(), online, "Steve");
        if (vertical) {
            PartyHud.renderVerticalMember(graphics, world.minecraft, member, 10, 20, 40, true, true, true, true, 16);
        } else {
            PartyHud.renderMember(graphics, world.minecraft, member, 10, 20, 30, true, true, true, true, 4);
        }
        return graphics.drawn().stream().filter(drawn -> (drawn.color() & 0xFFFFFF) == 0x55FF78).toList();
    }

    @Test
    void talkingOnlineMembersGlowInRowAndColumn() {
        // Until the talk cache marks Steve as talking, nothing in that colour is drawn.
        assertTrue(glow(true, false).isEmpty());
        ClientManager.getClient().getTalkCache().setTalking(steve.getUUID(), true);
        List<Drawn> row = glow(true, false);
        assertEquals(4, row.size());
        // The first piece is a strip one pixel high from (10, 20) to (212, 21). Its colour is
        // copied from the actual entry because the alpha changes over time.
        assertEquals(new Drawn(10, 20, 212, 21, row.getFirst().color(), null), row.getFirst());
        // The unsigned shift keeps only the alpha byte, so a colour of 0x70xxxxxx gives 0x70,
        // which lies inside 0x60 to 0x80.
        int alpha = row.getFirst().color() >>> 24;
        assertTrue(alpha >= 0x60 && alpha <= 0x80);
        // The alpha pulses with the clock, so the column's own colour is kept.
        Drawn column = glow(true, true).getLast();
        // The column's last piece is a strip one pixel wide at x 81 to 82, running from y 20 to
        // 60.
        assertEquals(new Drawn(81, 20, 82, 60, column.color(), null), column);
        // An offline Steve gets no glow, even while he is marked as talking.
        assertTrue(glow(false, false).isEmpty());
    }

    @Test
    void groupIconsHideOnlyForPartyMembersWithBothSwitchesOn() {
        form("Crew", PartyAccess.PUBLIC, "", alex, steve);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        GroupChatManager.renderIcons(graphics);
        assertTrue(graphics.drawn().isEmpty());
        GarneVelServerApi.setPersonalSetting(alex, PartyVoiceSettings.HIDE_GROUP_HUD, false);
        GroupChatManager.renderIcons(graphics);
        // The same extractor is reused without clearing it, so both entries come from the second
        // call, since the first call drew nothing.
        assertEquals(2, graphics.drawn().size());
    }

    @Test
    void groupHudTurnsOffOnceWhenVoicechatLoadsItsConfig() throws ReflectiveOperationException, IOException {
        // The private static flag is cleared by reflection, and the config file is deleted, so
        // this run behaves as a first start.
        var applied = VoicechatClientState.class.getDeclaredField("defaultGroupHudSettingApplied");
        applied.setAccessible(true);
        applied.set(null, false);
        Files.deleteIfExists(FMLPaths.CONFIGDIR.get().resolve("better_party_voice_chat-group-hud-default"));
        new VoicechatClient().initializeConfigs();
        // getSaved shows that the off value was saved to the config, not just set in memory.
        assertFalse(VoicechatClient.CLIENT_CONFIG.showGroupHud.getSaved());
        VoicechatClient.CLIENT_CONFIG.showGroupHud.set(true).save();
        // Calling into VoicechatClientState again must leave the player's own choice of on
        // unchanged.
        VoicechatClientState.isTalking(alex.getUUID());
        assertTrue(VoicechatClient.CLIENT_CONFIG.showGroupHud.get());
        // A restart keeps the saved choice.
        applied.set(null, false);
        new VoicechatClient().initializeConfigs();
        assertTrue(VoicechatClient.CLIENT_CONFIG.showGroupHud.get());
    }
}
