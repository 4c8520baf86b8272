/*
 * Holds a count and a label, filled in by the nested Builder, whose build() copies both values
 * into a fresh instance through the static setters. Only the count can be read back.
 */
package app.model;

public final class Options {
    private int count;
    private String label;

    public int getCount() {
        return this.count;
    }

    public static class Builder {
        private int count;
        private String label;

        
        private Builder() {
        }

        
        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withCount(int count) {
            this.count = count;
            return this;
        }

        public Options build() {
            Options options = new Options();
            Options.setCount(options, this.count);
            Options.setLabel(options, this.label);
            return options;
        }
    }

    
    /**
     * Writes straight into the given instance and returns the label unchanged, so a null options
     * argument fails with a NullPointerException.
     */
    public static String setLabel(Options options, String label) {
        options.label = label;
        return label;
    }

    public static int setCount(Options options, int count) {
        options.count = count;
        return count;
    }

    public static Builder builder() {
        return new Builder();
    }
}
