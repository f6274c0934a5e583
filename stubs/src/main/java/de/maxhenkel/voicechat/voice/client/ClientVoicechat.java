// Stand-in for the voice chat client's live connection.
package de.maxhenkel.voicechat.voice.client;

public class ClientVoicechat {
    private final TalkCache talkCache = new TalkCache();

    public TalkCache getTalkCache() {
        return talkCache;
    }
}
