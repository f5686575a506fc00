package ru.pelraro.games.BattleCore.messages;

/**
 * A social network request from the native game; requestId matches the reply to it.
 */
public class SocialHelperMessage extends CustomMessage {

    public final String type;
    public final int requestId;
    public final String data;
    // only SEND_PICTURE carries these
    public final String path;
    public final String text;

    public SocialHelperMessage(String type, int requestId, String data) {
        this(type, requestId, data, null, null);
    }

    public SocialHelperMessage(String type, int requestId, String path, String text) {
        this(type, requestId, null, path, text);
    }

    private SocialHelperMessage(String type, int requestId, String data, String path, String text) {
        this.type = type;
        this.requestId = requestId;
        this.data = data;
        this.path = path;
        this.text = text;
    }
}
