// Replacement of GalleryFinal: options of one pick (most photos for a multiple pick, crop size, photos already chosen).
package cn.finalteam.galleryfinal;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    final int mutiSelectMaxSize;
    final int cropWidth;
    final int cropHeight;
    final List<String> selected;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
        selected = new ArrayList<>(builder.selected);
    }

    /**
     * This stub keeps only the size, crop and selection options; GalleryFinal's builder also has
     * switches such as setEnableCamera and setEnableCrop.
     */
    public static class Builder {
        private int mutiSelectMaxSize = 9;
        private int cropWidth;
        private int cropHeight;
        private final List<String> selected = new ArrayList<>();

        public Builder setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        public Builder setCropWidth(int width) {
            cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            cropHeight = height;
            return this;
        }

        public Builder setSelected(List<String> paths) {
            selected.clear();
            if (paths != null) {
                selected.addAll(paths);
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
