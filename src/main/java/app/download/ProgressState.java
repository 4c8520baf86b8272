package app.download;

/** The state of a running download: a label such as "42%" and the percentage done. */
public class ProgressState {

    private String text;
    private long progress;

    public ProgressState(String text, long progress) {
        this.text = text;
        this.progress = progress;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The percentage done, 0 to 100. */
    public int getProgress() {
        return (int) progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
