package net.zendezo;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public enum DataFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    DataFormat(String extension) {
        this.extension = extension;
    }

    // Suffix of a temporary file holding data of this format
    public String tempName() {
        // ZIP gives ".temp.zip"; JSON gives ".temp.json".
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        // String concatenation yields the extension, not the constant name.
        return extension;
    }
}
