/*
 * Holds a fixed in-memory table of opioids, fentanyl and buprenorphine patch tables, and PN dose
 * bands, all built once when the single instance is first requested. Callers look up an opioid by
 * its DLI identifier and convert an amount in a given dosage form to oral morphine equivalent
 * (OME). They can also convert an OME back into an amount of a chosen opioid, a patch-strength
 * bracket or a PN dose band. maxDosisReached sums the OME of stored non-temporary chosen drugs
 * through the ORMLite helper and compares the converted total with the opioid's maximum. isOral,
 * isIV and isPatch combine a database count of matching route codes with whether the table entry
 * supports that form, and two text helpers normalise drug and substance names.
 */
package dk.telbevan.akutsmerte.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import dk.telbevan.akutsmerte.model.ChosenConversionOpioid;
import dk.telbevan.akutsmerte.model.ChosenDrug;
import dk.telbevan.akutsmerte.model.ConversionOpioid;
import dk.telbevan.akutsmerte.model.DosageForm;
import dk.telbevan.akutsmerte.model.DrugInfoStructure;
import dk.telbevan.akutsmerte.model.MaxDosis;
import dk.telbevan.akutsmerte.model.PNConversionDosis;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main logic for opioid conversion.
 * i.e. translating different doses of different drugs into oral morphine equivalent dose,
 * figuring out how much patch it takes to satisfy a dose of oral morphine or fentanyl etc.
 */
public class ConverterLogic {
    /**
     * The single shared instance, created by the first getInstance call; the lists below live as
     * long as it does.
     */
    private static ConverterLogic sInstance;

    private NumberFormat mNumFormat;

    /**
     * findConversionOpioid scans this list in insertion order and returns the first entry whose
     * DLI identifier matches.
     */
    private final List<ConversionOpioid> mConversionOpioids = new ArrayList<>();
    private final List<PNConversionDosis> mPNDoses;

    /**
     * The acute list holds the identifiers of opioids flagged acute, while the chronic list holds
     * every identifier.
     */
    private final List<Integer> mAcuteIdentifiers;
    private final List<Integer> mChronicIdentifiers;

    /**
     * Private, so an instance can only be obtained through getInstance.
     */
    private ConverterLogic() {
        // Max dose for specific drugs.
        Map<String, Float> maxDrugInfoDosisTableOxycodon = new HashMap<>();
        maxDrugInfoDosisTableOxycodon.put("Targin", 80f);

        // Fentanyl patch strength (microgram/hr) -> oral morphine equivalent
        Map<Float, Float> patchConversionTableFentanyl = new HashMap<>();
        // findPatchValues sorts the keys and the values separately and pairs them by index, so
        // both columns must rise together, as they do here from 12 -> 30 up to 200 -> 480.
        patchConversionTableFentanyl.put(12f, 30f);
        patchConversionTableFentanyl.put(25f, 60f);
        patchConversionTableFentanyl.put(50f, 120f);
        patchConversionTableFentanyl.put(75f, 180f);
        patchConversionTableFentanyl.put(100f, 240f);
        patchConversionTableFentanyl.put(125f, 300f);
        patchConversionTableFentanyl.put(150f, 360f);
        patchConversionTableFentanyl.put(175f, 420f);
        patchConversionTableFentanyl.put(200f, 480f);

        // Buprenorphin patch strength (microgram/hr) -> oral morphine equivalent
        Map<Float, Float> patchConversionTableBuprenorphin = new HashMap<>();
        // Like the fentanyl table, both columns must rise together, because findPatchValues pairs
        // the sorted keys with the sorted values by position.
        patchConversionTableBuprenorphin.put(5f, 7.5f);
        patchConversionTableBuprenorphin.put(10f, 15f);
        patchConversionTableBuprenorphin.put(20f, 30f);
        patchConversionTableBuprenorphin.put(35f, 45f);
        patchConversionTableBuprenorphin.put(52.5f, 75f);
        patchConversionTableBuprenorphin.put(70f, 105f);
        patchConversionTableBuprenorphin.put(105f, 135f);
        patchConversionTableBuprenorphin.put(122.5f, 165f);
        patchConversionTableBuprenorphin.put(140f, 195f);

        mConversionOpioids.add(new ConversionOpioid("Morfin", 722, true, 30f, 10f));
        mConversionOpioids.add(new ConversionOpioid("Oxycodon", 2230, true, 20f, 7.5f, 0, null,
                                                    maxDrugInfoDosisTableOxycodon));
        mConversionOpioids.add(new ConversionOpioid("Ketobemidon", 602, true, 15f, 10f));
        mConversionOpioids.add(new ConversionOpioid("Hydromorphon", 2278, false, 4f));
        mConversionOpioids.add(new ConversionOpioid("Nicomorphin", 763, false, 30f, 10f));
        mConversionOpioids.add(new ConversionOpioid("Tramadol", 2012, true, 150f, 0f, 400));
        mConversionOpioids.add(new ConversionOpioid("Tapentadol", 3499, false, 100f, 0f, 500));
        mConversionOpioids.add(new ConversionOpioid("Codein", 306, false, 300f, 0f, 200));

        mConversionOpioids.add(new ConversionOpioid("Sufentanil", 948, true, 0f, 0.01f));
        mConversionOpioids.add(new ConversionOpioid("Fentanyl", 442, true, 0f, 0.1f, patchConversionTableFentanyl));

        mConversionOpioids.add(new ConversionOpioid("Buprenorphin", 201, false, 0f, 0f, patchConversionTableBuprenorphin));

        mAcuteIdentifiers = new ArrayList<>();
        mChronicIdentifiers = new ArrayList<>();
        // Every opioid goes into the chronic list, but only those reporting isAcute also go into
        // the acute list, so the acute list is a subset of the chronic list in the same order.
        for (ConversionOpioid co: mConversionOpioids) {
            if (co.isAcute()) {
                mAcuteIdentifiers.add(co.getDliIdentifier());
            }
            mChronicIdentifiers.add(co.getDliIdentifier());
        }

        // Bands must stay in ascending order and cover contiguous whole numbers, because
        // findPNDosis returns the first band whose range fits.
        mPNDoses = new ArrayList<>();

        // [min, max] input range (mg), followed by the PN dose ranges
        mPNDoses.add(new PNConversionDosis(new PointF(0, 59), new PointF(2.5f, 5),
                new PointF(5, 10), new PointF(1.25f, 2.5f), new PointF(5, 5), new PointF(2.5f, 5),
                new PointF(2.5f, 5)));

        mPNDoses.add(new PNConversionDosis(new PointF(60, 119), new PointF(2.5f, 5),
                new PointF(10, 15), new PointF(2.5f, 2.5f), new PointF(5, 10), new PointF(2.5f, 5),
                new PointF(5, 7.5f)));

        mPNDoses.add(new PNConversionDosis(new PointF(120, 239), new PointF(5, 10),
                new PointF(15, 30), new PointF(2.5f, 7.5f), new PointF(10, 20), new PointF(5, 10),
                new PointF(7.5f, 15)));

        mPNDoses.add(new PNConversionDosis(new PointF(240, 359), new PointF(10, 15),
                new PointF(30, 45), new PointF(7.5f, 10), new PointF(20, 30), new PointF(10, 15),
                new PointF(15, 20)));

        mPNDoses.add(new PNConversionDosis(new PointF(360, 479), new PointF(15, 20),
                new PointF(45, 60), new PointF(10, 15), new PointF(30, 40), new PointF(15, 20),
                new PointF(20, 30)));

        // Float.MAX_VALUE leaves the top band open-ended, so any OME of 480 or more lands here.
        mPNDoses.add(new PNConversionDosis(new PointF(480, Float.MAX_VALUE), new PointF(20, 30),
                new PointF(60, 90), new PointF(15, 20), new PointF(40, 50), new PointF(20, 30),
                new PointF(30, 45)));
    }

    /**
     * Linear search that returns null when no entry carries the identifier, and the callers below
     * check for that null. The int identifier is widened to long for the comparison.
     */
    public ConversionOpioid findConversionOpioid(long dliIdentifier) {
        ConversionOpioid ret = null;
        for(ConversionOpioid co: mConversionOpioids) {
            if(co.getDliIdentifier() == dliIdentifier) {
                ret = co;
                break;
            }
        }

        return ret;
    }

    /**
     * Oral amounts are multiplied by the oral factor, and IV amounts by the IV factor and then by
     * kMorphinIvToOralFactor. A patch form or a null opioid leaves the result at 0.
     */
    public float calculateOralMorphinEquivalent(ConversionOpioid conversionOpioid, float amount, DosageForm dosageForm) {
        float ret = 0;

        if (conversionOpioid != null) {
            if(dosageForm == DosageForm.DosageFormOral) {
                ret = amount * conversionOpioid.getOralFactor();
            }
            else if(dosageForm == DosageForm.DosageFormIV) {
                // IV is always 3 times stronger than oral
                ret = amount * conversionOpioid.getIvFactor() * ConversionOpioid.kMorphinIvToOralFactor;
            }
        }

        return ret;
    }

    /**
     * A drug whose substance identifier is not in the table resolves to a null opioid, so its
     * equivalent is 0.
     */
    public float calculateOralMorphinEquivalent(ChosenDrug chosenDrug) {
        ConversionOpioid co = findConversionOpioid(chosenDrug.getActiveSubstanceIdentifierDli());

        return calculateOralMorphinEquivalent(co, chosenDrug.getAmount(), chosenDrug.getDosageForm());
    }

    /*
     * Convert an IV amount to the corresponding oral amount; other amounts are returned unchanged.
     * IV is counted as 3 times stronger than oral.
     */
    public float convertAmountToOralAmount(ConversionOpioid conversionOpioid, float amount, DosageForm dosageForm) {
        // For an IV amount, the method first computes its OME and then divides by the same drug's
        // oral factor, giving the oral amount of that drug. Oral and patch amounts are returned
        // unchanged.
        float ret = amount;
        if(dosageForm == DosageForm.DosageFormIV) {
            // IV is 3 times stronger
            ret = (amount * conversionOpioid.getIvFactor() * ConversionOpioid.kMorphinIvToOralFactor) / conversionOpioid.getOralFactor();
        }
        return ret;
    }

    /**
     * Inverse of calculateOralMorphinEquivalent for the same opioid and form, so converting an
     * amount to OME and back returns that amount. The patch form matches neither branch and gives
     * 0, because patches go through findPatchValues.
     */
    public float calculateChosenEquivalent(float oralMorphinEquivalent, ChosenConversionOpioid chosenConversionOpioid) {
        float ret = 0;

        if(chosenConversionOpioid.getDosageForm() == DosageForm.DosageFormOral) {
            ret = oralMorphinEquivalent / chosenConversionOpioid.getConversionOpioid().getOralFactor();
        }
        else if(chosenConversionOpioid.getDosageForm() == DosageForm.DosageFormIV) {
            // IV is 3 times stronger, that is why we divide by 3 here
            ret = oralMorphinEquivalent / ConversionOpioid.kMorphinIvToOralFactor / chosenConversionOpioid.getConversionOpioid().getIvFactor();
        }

        return ret;
    }

    /**
     * Returns a bracket of patch strengths: x is the lower table strength and y the upper. A
     * non-patch form or an opioid without a table gives (0, 0).
     */
    public PointF findPatchValues(float oralMorphinEquivalent, ChosenConversionOpioid chosenConversionOpioid) {
        PointF ret = new PointF(0f, 0f);

        if (chosenConversionOpioid.getDosageForm() != DosageForm.DosageFormPatch
             || chosenConversionOpioid.getConversionOpioid().getPatchConversionTable() == null) {
            return ret;
        }

        // Values and keys are sorted independently and then matched by index.
        List<Float> allValues = new ArrayList<>(chosenConversionOpioid.getConversionOpioid().getPatchConversionTable().values());
        Collections.sort(allValues);

        List<Float> allKeys = new ArrayList<>(chosenConversionOpioid.getConversionOpioid().getPatchConversionTable().keySet());
        Collections.sort(allKeys);
        Log.d("ConversionLogic", "allValues: " + allValues);
        Log.d("ConversionLogic", "allKeys: " + allKeys);

        // A positive OME below the smallest table value falls through the loop with this result,
        // so fentanyl at 20 mg gives (0, 12). Zero or a negative OME stays (0, 0).
        if(oralMorphinEquivalent > 0) {
            ret = new PointF(0, allKeys.get(0));
        }

        // Worked example for fentanyl at 150: at i = 2 the check 120 <= 150 < 180 holds, giving
        // (50, 75). Exactly 120 gives (50, 50). At 500 the last row has to_value =
        // Float.MAX_VALUE, giving (200, Float.MAX_VALUE).
        for(int i = 0; i < allValues.size(); ++i) {
            float from_key = allKeys.get(i);
            float to_key = Float.MAX_VALUE;
            if(allKeys.size() > i + 1) {
                to_key = allKeys.get(i + 1);
            }

            float from_value = allValues.get(i);

            float to_value = Float.MAX_VALUE;
            if(allValues.size() > i + 1) {
                to_value = allValues.get(i + 1);
            }

            // An exact table value gives the same strength on both sides of the bracket.
            if(oralMorphinEquivalent == from_value) {
                ret.x = from_key;
                ret.y = from_key;
                break;
            }
            else if(oralMorphinEquivalent >= from_value && oralMorphinEquivalent < to_value) {
                ret.x = from_key;
                ret.y = to_key;
                break;
            }
        }

        return ret;
    }

    /**
     * Any dosage form constant not listed here leaves the empty string.
     */
    public String dosageFormFromConstant(DosageForm dosageForm) {
        String dosageFormStr = "";
        switch(dosageForm) {
            case DosageFormOral:
                dosageFormStr = "oral";
                break;
            case DosageFormIV:
                dosageFormStr = "IV";
                break;
            case DosageFormPatch:
                dosageFormStr = "plaster";
                break;
        }

        return dosageFormStr;
    }

    /**
     * Returns the filled MaxDosis only when the opioid has a positive maximum and the converted
     * existing total exceeds it; otherwise it returns null. No new dose is added to the total
     * here.
     */
    public MaxDosis maxDosisReached(Context context, ChosenConversionOpioid chosenConversionOpioid,
                                    float krydstoleranceFactor, boolean isAcute) {
        MaxDosis maxDosis = new MaxDosis();
        maxDosis.setMax(chosenConversionOpioid.getConversionOpioid().getMaxOralMorphinEquivalentDosis());
        maxDosis.setDrugName(chosenConversionOpioid.getConversionOpioid().getName());

        // The helper is obtained before the query and released after it. SQLException is caught in
        // between, so the release still runs.
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        RuntimeExceptionDao<ChosenDrug, Long> chosenDrugDao = helper.getChosenDrugDao();
        float existingDosis = 0;
        QueryBuilder<ChosenDrug, Long> qb = chosenDrugDao.queryBuilder();
        // Sums the stored OME of non-temporary chosen drugs with the same acute flag. SUM over no
        // rows yields NULL, so existingDosis stays 0.
        qb.selectRaw("SUM(oralMorphinEquivalent)");
        try {
            qb.where().eq("isAcute", isAcute).and().eq("isTemp", false);
            String[] res = qb.queryRawFirst();
            for(String s : res) {
                Log.d(getClass().getName(), "s: " + s);
            }

            if(res != null && res[0] != null) {
                existingDosis = Float.parseFloat(res[0]);
            }
        } catch (SQLException e) {
            Log.e("ConverterLogic", "maxDosisReached SQLException: " + e);
        }

        OpenHelperManager.releaseHelper();

        // Turns the summed OME into an amount of the chosen opioid in its chosen form; for a patch
        // form calculateChosenEquivalent gives 0.
        float chosenEquivalent = calculateChosenEquivalent(existingDosis, chosenConversionOpioid);
        Log.d("ConverterLogic", "chosenEquivalent: " + chosenEquivalent);
        // A factor of zero or below is ignored rather than zeroing the amount; with a factor of
        // 0.5, 100 becomes 50.
        if(krydstoleranceFactor > 0) {
            chosenEquivalent *= krydstoleranceFactor;
        }

        Log.d("ConverterLogic", "chosenEquivalent (with krydstolerance): " + chosenEquivalent);

        // Existing and total are set to the same converted amount.
        maxDosis.setExisting(chosenEquivalent);
        maxDosis.setTotal(chosenEquivalent);

        // A maximum of 0 means the opioid has no limit, so nothing is reported.
        return maxDosis.getMax() > 0 && maxDosis.getTotal() > maxDosis.getMax() ? maxDosis : null;
    }

    /**
     * Bounds are inclusive, and a fraction above a range's upper bound stays in that range, so 59.5
     * matches 0-59. Negative values give null.
     */
    public PNConversionDosis findPNDosis(float oralMorphinEquivalent) {
        PNConversionDosis ret = null;
        for(PNConversionDosis pn : mPNDoses) {
            // The lower bound is compared with the raw value and the upper bound with its floor,
            // so 119.9 floors to 119 and matches the 60-119 band rather than falling between
            // bands.
            if(oralMorphinEquivalent >= pn.getInputRange().x && Math.floor(oralMorphinEquivalent) <= pn.getInputRange().y) {
                ret = pn;
                break;
            }
        }

        return ret;
    }
    
    // Strips trailing quoted text and the company name from drug names
    public String fixDrugName(String drugName, String companyName) {
        String ret;
        if(drugName == null) {
            ret = null;
        }
        else {
            // Removes a trailing quoted string
            ret = drugName.replaceAll("\\s+\".+\"?$", "");
            if(companyName != null) {
                // Removes every occurrence of a space followed by the company name, not only a
                // trailing one.
                ret = ret.replace(" " + companyName, "");
            }

            // Expand the abbreviated oxycodone name
            if(ret.equalsIgnoreCase("Oxycodonhydrochl.")) {
                ret = "Oxycodonhydrochlorid";
            }

        }

        return ret;
    }

    // Source has Morphin and we want Morfin
    public String fixActiveSubstanceText(String activeSubstanceText) {
        String ret;
        if(activeSubstanceText == null) {
            ret = null;
        }
        else {
            ret = activeSubstanceText;
            // Only the whole string matches, ignoring case, so Morphin becomes Morfin but a longer
            // name such as Morphinsulfat is left unchanged.
            if(ret.equalsIgnoreCase("Morphin")) {
                ret = "Morfin";
            }
        }

        return ret;
    }

    /**
     * Counts rows with the same substance identifier and drug name whose route code is one of the
     * given values. It returns 0 when the query yields nothing or throws SQLException.
     */
    private int countOfDrugInfoStructures(RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao, DrugInfoStructure drugInfoStructure, Object[] values) {
        int res = 0;
        QueryBuilder<DrugInfoStructure, Long> qb = drugInfoStructureDao.queryBuilder();
        qb.selectRaw("COUNT(*)");
        try {
            qb.where().eq("drug_id", drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli()).and().eq("drugName", drugInfoStructure.getDrugName()).and().in("routeOfAdministrationCode", values);
            String[] count = qb.queryRawFirst();
            for(String s : count) {
                Log.d(getClass().getName(), "countOfDrugInfoStructures: " + s);
            }

            if(count != null && count[0] != null) {
                res = Integer.parseInt(count[0]);
            }
        } catch (SQLException e) {
            Log.e("ConverterLogic", "countOfDrugInfoStructures SQLException: " + e);
        }

        return res;
    }

    public boolean isOral(RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao, DrugInfoStructure drugInfoStructure) {
        boolean res = false;
        // The drug needs at least one row with route code OR, and its table entry must have a
        // positive oral factor.
        int count = countOfDrugInfoStructures(drugInfoStructureDao, drugInfoStructure, new String[]{"OR"});
        if(count > 0) {
             ConversionOpioid co = findConversionOpioid(drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli());
            if(co != null && co.getOralFactor() > 0) {
                res = true;
            }
        }

        return res;
    }

    public boolean isIV(RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao, DrugInfoStructure drugInfoStructure) {
        boolean res = false;

        // The name ketogan, ignoring case, returns true at once, without the database count or the
        // IV-factor check.
        if (!drugInfoStructure.getDrugName().equalsIgnoreCase("ketogan")) {
            // The drug needs any one of these injection or epidural route codes, and its table
            // entry must have a positive IV factor.
            int count = countOfDrugInfoStructures(drugInfoStructureDao, drugInfoStructure, new String[]{"IMIV", "EDIV", "IMSC", "IVSC", "IV", "IMIVSC", "ED"});
            if (count > 0) {
                ConversionOpioid co = findConversionOpioid(drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli());
                if (co != null && co.getIvFactor() > 0) {
                    res = true;
                }
            }
        }
        else {
            // Ketogan is always treated as IV
            res = true;
        }

        return res;
    }

    public boolean isPatch(RuntimeExceptionDao<DrugInfoStructure, Long> drugInfoStructureDao, DrugInfoStructure drugInfoStructure) {
        boolean res = false;
        // The drug needs a TD or KU route code, and its table entry must carry a patch conversion
        // table, which findPatchValues needs.
        int count = countOfDrugInfoStructures(drugInfoStructureDao, drugInfoStructure, new String[]{"TD", "KU"});
        if(count > 0) {
            ConversionOpioid co = findConversionOpioid(drugInfoStructure.getDrug().getActiveSubstanceIdentifierDli());
            if(co != null && co.getPatchConversionTable() != null) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Builds the tables on the first call and returns that same instance afterwards.
     */
    public static ConverterLogic getInstance() {
        if (sInstance == null) {
            sInstance = new ConverterLogic();
        }
        return sInstance;
    }

    /**
     * This getter and the three below return the internal lists themselves. Changes a caller makes
     * to them alter every later lookup.
     */
    public List<ConversionOpioid> getConversionOpioids() {
        return mConversionOpioids;
    }

    public List<Integer> getAcuteIdentifiers() {
        return mAcuteIdentifiers;
    }

    public List<Integer> getChronicIdentifiers() {
        return mChronicIdentifiers;
    }

    public List<PNConversionDosis> getPNDoses() {
        return mPNDoses;
    }
}
