package app.signals.model;

/**
 * The signal provider a bot was created from: its avatar and the name of its creator.
 */
public class BotSignal {

    private String imageUrl;
    private String creatorName;

    public BotSignal() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
}
