/*
 * Checks that the generated BuildConfig's LIBRARY_PACKAGE_NAME equals the package BuildConfig
 * itself sits in.
 */
package com.inmobi.adapters.applovin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuildConfigTest {

    @Test
    public void buildConfigNamesItsOwnLibraryPackage() {
        assertEquals(BuildConfig.class.getPackage().getName(), BuildConfig.LIBRARY_PACKAGE_NAME);
    }
}
