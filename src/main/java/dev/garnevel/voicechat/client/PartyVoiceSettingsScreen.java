/*
 * Settings panel that shows either a personal page (two on/off toggles) or a party page (a cycling
 * voice mode), chosen by the page given at construction. init reads the current values from the
 * GarneVel client API, and each button flips its local field, sends a change request and rebuilds
 * its own label. The whole panel is drawn under one uniform scale from partyUiScale, so every
 * layout coordinate is in unscaled panel space. Each mouse input is divided by that same scale
 * before reaching the widgets so that hit tests line up with what is drawn. Closing returns to the
 * screen that opened it.
 */
package dev.garnevel.voicechat.client;

import dev.garnevel.api.v1.client.GarneVelClientApi;
import dev.garnevel.voicechat.settings.PartyVoiceMode;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class PartyVoiceSettingsScreen extends Screen {
    public enum Page {
        PERSONAL,
        PARTY
    }

    /**
     * Panel sizes and offsets are in unscaled units and are multiplied by partyUiScale only at
     * draw time.
     */
    private static final int PANEL_WIDTH = 380;
    private static final int PANEL_HEIGHT = 310;
    private static final int CONTENT_LEFT = 34;
    /**
     * 380 minus 34 on each side gives 312, the width used by every button and wrapped text block.
     */
    private static final int CONTENT_WIDTH = PANEL_WIDTH - CONTENT_LEFT * 2;
    private static final int PANEL_BACKGROUND = 0xF018202D;
    private static final int PANEL_BORDER = 0xFFFFC95B;
    private static final int HEADING_COLOR = 0xFFFFD98A;
    private static final int INFO_COLOR = 0xFFB9C3D2;
    private static final int DIVIDER_COLOR = 0xFF76592F;

    private final Screen parent;
    private final Page page;
    /**
     * Used only on the PERSONAL page, where init loads it.
     */
    private boolean enabled;
    private boolean hideGroupHud;
    /**
     * Assigned only in the PARTY branch of init.
     */
    private PartyVoiceMode mode;
    /**
     * Stays null on the PERSONAL page, which is why updateModeDescription checks it.
     */
    private MultiLineTextWidget modeDescriptionWidget;

    public PartyVoiceSettingsScreen(Screen parent, Page page) {
        super(page == Page.PERSONAL
                ? Component.translatable("settings.better_party_voice_chat.personal")
                : Component.translatable("settings.better_party_voice_chat.party"));
        this.parent = parent;
        this.page = page;
    }

    @Override
    protected void init() {
        int left = uiLeft();
        int top = uiTop();
        // init runs again when widgets are rebuilt, so the old reference is dropped and only the
        // PARTY branch sets it again.
        modeDescriptionWidget = null;
        if (page == Page.PERSONAL) {
            addInfoText(Component.translatable("settings.better_party_voice_chat.personal.info").withColor(INFO_COLOR), left + CONTENT_LEFT, top + 42, 3);
            // Values are read back from the API on every init rather than kept from the previous
            // build.
            enabled = GarneVelClientApi.personalSetting(PartyVoiceSettings.ENABLED);
            hideGroupHud = GarneVelClientApi.personalSetting(PartyVoiceSettings.HIDE_GROUP_HUD);
            // Pushes the stored HUD choice into the voice chat config on open, so the HUD matches
            // what the button shows.
            VoicechatClientState.setGroupHudHidden(hideGroupHud);
            addRenderableWidget(Button.builder(enabledLabel(), button -> {
                        // The local field is flipped first because both the request and the new
                        // label are built from it.
                        enabled = !enabled;
                        GarneVelClientApi.requestPersonalSetting(PartyVoiceSettings.ENABLED, enabled);
                        button.setMessage(enabledLabel());
                    })
                    .bounds(left + CONTENT_LEFT, top + 89, CONTENT_WIDTH, 20)
                    .build());
            addInfoText(Component.translatable("settings.better_party_voice_chat.enabled.description").withColor(INFO_COLOR), left + CONTENT_LEFT, top + 114, 3);
            addRenderableWidget(Button.builder(groupHudLabel(), button -> {
                        hideGroupHud = !hideGroupHud;
                        GarneVelClientApi.requestPersonalSetting(PartyVoiceSettings.HIDE_GROUP_HUD, hideGroupHud);
                        // Applied locally at once as well as requested, so the HUD changes without
                        // waiting for the setting listener.
                        VoicechatClientState.setGroupHudHidden(hideGroupHud);
                        button.setMessage(groupHudLabel());
                    })
                    .bounds(left + CONTENT_LEFT, top + 153, CONTENT_WIDTH, 20)
                    .build());
            addInfoText(Component.translatable("settings.better_party_voice_chat.hide_group_hud.description").withColor(INFO_COLOR), left + CONTENT_LEFT, top + 178, 3);
        } else {
            addInfoText(Component.translatable("settings.better_party_voice_chat.party.info").withColor(INFO_COLOR), left + CONTENT_LEFT, top + 42, 3);
            // The party setting is stored as a string; fromSerialized turns it into the enum that
            // next() cycles through.
            mode = PartyVoiceMode.fromSerialized(GarneVelClientApi.partySetting(PartyVoiceSettings.MODE));
            addRenderableWidget(Button.builder(modeLabel(), button -> {
                        mode = mode.next();
                        // serializedName is the same form fromSerialized reads back on the next
                        // init.
                        GarneVelClientApi.requestPartySetting(PartyVoiceSettings.MODE, mode.serializedName());
                        button.setMessage(modeLabel());
                        // The button does not rebuild the screen, so the description widget is
                        // updated in place.
                        updateModeDescription();
                    })
                    .bounds(left + CONTENT_LEFT, top + 92, CONTENT_WIDTH, 20)
                    .build());
            // The reference is kept so the mode button can swap the text later.
            modeDescriptionWidget = addInfoText(modeDescription(), left + CONTENT_LEFT, top + 118, 3);
        }
        // Centred in the panel: (380 - 170) / 2 = 105 from the left and 310 - 34 = 276 from the
        // top.
        addRenderableWidget(Button.builder(Component.translatable("better_party.common.back"), button -> onClose())
                .bounds(left + 105, top + PANEL_HEIGHT - 34, 170, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Mouse positions are divided by the scale so that hover checks in the widgets, laid out
        // in unscaled space, match the drawn positions; at scale 0.5 a mouse x of 200 becomes 400.
        float scale = partyUiScale();
        int scaledMouseX = Math.round(mouseX / scale);
        int scaledMouseY = Math.round(mouseY / scale);
        int left = uiLeft();
        int top = uiTop();

        // The push and pop keep the scale limited to this panel; super draws the widgets inside
        // the scaled pose.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        drawFrame(graphics, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        graphics.text(font, title, left + CONTENT_LEFT, top + 22, HEADING_COLOR, true);
        // A 2-unit divider spanning the panel with 24 units of margin on each side.
        graphics.fill(left + 24, top + 76, left + PANEL_WIDTH - 24, top + 78, DIVIDER_COLOR);

        super.extractRenderState(graphics, scaledMouseX, scaledMouseY, partialTick);
        graphics.pose().popMatrix();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(scaled(event), doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.mouseReleased(scaled(event));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        float scale = partyUiScale();
        // Drag deltas are positions too, so they are divided by the same scale as the event.
        return super.mouseDragged(scaled(event), dragX / scale, dragY / scale);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        float scale = partyUiScale();
        super.mouseMoved(mouseX / scale, mouseY / scale);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        float scale = partyUiScale();
        // Only the pointer position is divided; scroll amounts are wheel steps, not screen
        // distances.
        return super.mouseScrolled(mouseX / scale, mouseY / scale, horizontalAmount, verticalAmount);
    }

    @Override
    public void onClose() {
        // Goes back to the opening screen instead of closing every screen.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the panel is open.
        return false;
    }

    private Component enabledLabel() {
        return Component.translatable("settings.better_party_voice_chat.enabled",
                Component.translatable(enabled ? "settings.better_party_voice_chat.on" : "settings.better_party_voice_chat.off"));
    }

    private Component modeLabel() {
        return Component.translatable("settings.better_party_voice_chat.mode", Component.translatable(mode.translationKey()));
    }

    private Component modeDescription() {
        return Component.translatable(mode.descriptionTranslationKey()).withColor(INFO_COLOR);
    }

    private void updateModeDescription() {
        if (modeDescriptionWidget == null) {
            return;
        }
        modeDescriptionWidget.setMessage(modeDescription());
    }

    /**
     * Text wraps at the content width and is cut off after maxRows lines; the widget is returned
     * so a caller can change its text later.
     */
    private MultiLineTextWidget addInfoText(Component message, int x, int y, int maxRows) {
        return addRenderableWidget(new MultiLineTextWidget(x, y, message, font)
                .setMaxWidth(CONTENT_WIDTH)
                .setMaxRows(maxRows)
                .setCentered(false));
    }

    // Shrinks the panel to fit small windows, never enlarging it and never below 0.35.
    private float partyUiScale() {
        // Until the screen has a size, the scale is 1. Example: a 300x200 window gives 292/380 ≈
        // 0.768 and 192/310 ≈ 0.619, so the scale is 0.619. A 100x100 window gives about 0.242,
        // which is raised to 0.35.
        if (width <= 0 || height <= 0) {
            return 1.0F;
        }
        float widthScale = (width - 8.0F) / PANEL_WIDTH;
        float heightScale = (height - 8.0F) / PANEL_HEIGHT;
        return Math.max(0.35F, Math.min(1.0F, Math.min(widthScale, heightScale)));
    }

    private int uiLeft() {
        // The window width is converted into scaled units and the panel is centred in it. At 300
        // wide and scale 0.619, 300/0.619 rounds to 484, so left is (484 - 380) / 2 = 52.
        return (Math.round(width / partyUiScale()) - PANEL_WIDTH) / 2;
    }

    private int uiTop() {
        // At 200 high and scale 0.619, 200/0.619 rounds to 323, so top is (323 - 310) / 2 = 6.
        return (Math.round(height / partyUiScale()) - PANEL_HEIGHT) / 2;
    }

    private MouseButtonEvent scaled(MouseButtonEvent event) {
        float scale = partyUiScale();
        // A new event with divided coordinates is built, keeping the original button info.
        return new MouseButtonEvent(event.x() / scale, event.y() / scale, event.buttonInfo());
    }

    /**
     * The background is filled first, then four 4-unit border strips are drawn over its edges.
     */
    private static void drawFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, PANEL_BACKGROUND);
        graphics.fill(x, y, x + width, y + 4, PANEL_BORDER);
        graphics.fill(x, y + height - 4, x + width, y + height, PANEL_BORDER);
        graphics.fill(x, y, x + 4, y + height, PANEL_BORDER);
        graphics.fill(x + width - 4, y, x + width, y + height, PANEL_BORDER);
    }

    private Component groupHudLabel() {
        return Component.translatable("settings.better_party_voice_chat.hide_group_hud",
                Component.translatable(hideGroupHud ? "settings.better_party_voice_chat.on" : "settings.better_party_voice_chat.off"));
    }
}
