/*
 * Checks that AdmModel.fromCode maps known codes, decimal or hex, back to their models and that an
 * unknown code yields ADM_UNKNOWN.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdmModelTest {

    @Test
    public void codeMapsBackToModelAndUnknownCodesFallBack() {
        assertEquals(AdmModel.ADM35, AdmModel.fromCode(5));
        assertEquals(AdmModel.ADM33_833, AdmModel.fromCode(0x44));
        assertEquals(AdmModel.ADM_UNKNOWN, AdmModel.fromCode(99));
    }
}
