/*
 * Pairs each party voice mode one-to-one with a voice chat API group type and gives it a lowercase
 * name for storage and translation keys. Both parsers fall back to NORMAL for null, unknown or
 * unmatched input rather than throwing.
 */
package dev.garnevel.voicechat.settings;

import de.maxhenkel.voicechat.api.Group;

import java.util.Locale;

public enum PartyVoiceMode {
	NORMAL(Group.Type.NORMAL),
	OPEN(Group.Type.OPEN),
	ISOLATED(Group.Type.ISOLATED);

	private final Group.Type voicechatType;

	PartyVoiceMode(Group.Type voicechatType) {
		this.voicechatType = voicechatType;
	}

	public Group.Type voicechatType() {
		return voicechatType;
	}

	public String serializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	public String translationKey() {
		// E.g. OPEN gives "message.voicechat.group_type.open".
		return "message.voicechat.group_type." + serializedName();
	}

	public String descriptionTranslationKey() {
		return translationKey() + ".description";
	}

	public PartyVoiceMode next() {
		PartyVoiceMode[] values = values();
		// Wraps around in declaration order: ISOLATED has ordinal 2, (2 + 1) % 3 = 0, giving
		// NORMAL.
		return values[(ordinal() + 1) % values.length];
	}

	public static PartyVoiceMode fromSerialized(String value) {
		if (value == null) {
			return NORMAL;
		}
		try {
			// Uppercasing makes parsing case-insensitive, so "Open" returns OPEN.
			return valueOf(value.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			return NORMAL;
		}
	}

	public static PartyVoiceMode fromVoicechatType(Group.Type type) {
		for (PartyVoiceMode mode : values()) {
			if (mode.voicechatType == type) {
				return mode;
			}
		}
		return NORMAL;
	}
}
