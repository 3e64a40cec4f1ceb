/*
 * Merges capability flags with bitwise OR and stores the combined int in a Bundle.
 */
package mediation;

import android.os.Bundle;

/**
 * 构建包含适配器功能信息的Bundle
 */
public final class CapabilitiesBuilder {
    private int capabilities;

    public final CapabilitiesBuilder withCapability(int capability) {
        // OR makes adding the same flag twice harmless.
        capabilities |= capability;
        return this;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("capabilities", capabilities);
        return bundle;
    }
}
