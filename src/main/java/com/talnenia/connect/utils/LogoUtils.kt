/*
 * Maps the label read from the string resource R.string.flavored_name to the drawable resource ID
 * of the app logo. Callers get a logo without knowing which label the build carries. The whole
 * mapping lives in one computed property. It reads the label through the held Context and compares
 * it against a fixed table of exact strings. A label absent from the table yields the generic
 * app_default_icon drawable, so the result is always a valid drawable ID.
 */
package com.talnenia.connect.utils

import android.content.Context

import com.alvalix.talnenia.R

/**
 * Keeps only the Context, which it needs to resolve the label string. Nothing is cached between
 * reads, so whatever getString returns for the current configuration is what gets matched on each
 * access.
 */
class LogoUtils(private val context: Context) {

    /**
     * Custom getter with no backing field, so every read calls getString again and runs the full
     * comparison. It returns an Int drawable ID and never null, because the else branch catches
     * every string the table does not list.
     */
    val appLogoImage: Int get() {
        // Kotlin's when checks branches top to bottom with equals and returns the first match.
        // Comparison is therefore exact and case-sensitive: two table entries that differ only in
        // letter case are separate keys, and a label with an extra space or different casing falls
        // through to else. Several labels map explicitly to app_default_icon, which gives the same
        // result as the else branch. Example: an unlisted label skips every branch and reaches
        // else, returning R.drawable.app_default_icon.
        return when (context.getString(R.string.flavored_name)) {
            "Akshaya Tutorial" -> R.drawable.akshay_tutorials
            "i-educare" -> R.drawable.ieducare
            "Pipaltree" -> R.drawable.pipaltree
            "AS Vidyamandir" -> R.drawable.asvidyamndir
            "PCM Bathinda" -> R.drawable.pcmbathinda
            "VVR NEET ACADEMY" -> R.drawable.vvrneet_logo
            "K2K:IIT | NTSE | OLYMPIAD | MEDICAL | Foundation" -> R.drawable.k2k
            "PINNAACLE CLASSES" -> R.drawable.pinnaacleclasses_logo
            "Chanakya The Guru" -> R.drawable.chanakya_logo
            "Gurukul Institute Bhagalpur" -> R.drawable.app_default_icon
            "Sarthak Academy" -> R.drawable.sarthakacademy_logo
            "Ems-Test Series" -> R.drawable.ems_logo
            "Sample Science Tutor" -> R.drawable.ashishsir_logo
            "Chemie cafe" -> R.drawable.chemicafe
            "Pivotian Physics" -> R.drawable.pivotian_logo
            "Brainiac" -> R.drawable.brainiac_logo
            "EKV Quality Education" -> R.drawable.ekveducation_logo
            "Sri Sai Coaching Classes" -> R.drawable.srisaicoaching_logo
            "Q3 Classes" -> R.drawable.q3classes_logo
            "German Studio" -> R.drawable.germanstudio_logo
            "DNYANVARDHINI" -> R.drawable.dnyanvardhini_logo
            "Organic Chemistry Quiz" -> R.drawable.mscapp_logo
            "Kota Classes" -> R.drawable.kotaclasses_logo
            "Career Xone" -> R.drawable.creerxone_logo
            "Galaxy Academy" -> R.drawable.galaxy_logo
            "Meritgrad" -> R.drawable.meritgrad_logo
            "Allegiance Academy" -> R.drawable.allegiance_logo
            "IIT Pulse" -> R.drawable.iitpulse_logo
            "Espero Learning App" -> R.drawable.esperolearning_logo
            "Gyan Setu Test Series" -> R.drawable.gyansetu_logo
            "Kelam E-Learning" -> R.drawable.kelam_logo
            "Sample Tutorials" -> R.drawable.aniltutorials_logo
            "The Magnet Institute" -> R.drawable.magnetinstitute_logo
            "Sample Classes" -> R.drawable.aaravlogo
            "Bundle demo" -> R.drawable.app_default_icon
            "AM Classes Pathankot" -> R.drawable.amclasses
            "Sample Physics" -> R.drawable.rajatsphysics_logo
            "Learnstitute" -> R.drawable.learninstitute_logo
            "Talnenia Connect +" -> R.drawable.app_default_icon
            "R.S Institute" -> R.drawable.rsintitute_logo
            "Sugam Classes Kota" -> R.drawable.sugamclasseskota_logo
            "Sample Science Tutor" -> R.drawable.ashishsir_logo
            "Elixir classes" -> R.drawable.elixirclasses_logo
            "Education Planner" -> R.drawable.educationplanner_logo
            "Sample Tutor Classes" -> R.drawable.ic_d_kiran
            "InceptionGuide" -> R.drawable.inceptionguide_logo
            "Elixir Classes" -> R.drawable.elixirclasses_logo
            "Inclusion Academy" -> R.drawable.inclusionacademy_logo
            "SAMPLE LAW ACADEMY" -> R.drawable.ahilkhannas
            "ACL Educare" -> R.drawable.acl_logo
            "ACL Educare" -> R.drawable.acl_logo
            "Disha Academy" -> R.drawable.dishaacademy_logo
            "RCC Pattern" -> R.drawable.rccpattern_logo
            "Impulse Academy" -> R.drawable.impulseacademy_logo
            "Sigma Education" -> R.drawable.sigmaeducation_logo
            "Disha Classes" -> R.drawable.dishaclasses_logo
            "Aurumtech" -> R.drawable.aurum_logo
            "Pinnacle Gwalior" -> R.drawable.pinnacle_logo
            "EduPrep" -> R.drawable.eduprep
            "Resoxy" -> R.drawable. resoxy_logo
            "NoMoreClass"->R.drawable.nomoreclasses_logo
            "Vibration Academy" -> R.drawable.ic_vibration_academy
            "NBS Gurukul" -> R.drawable.nbs_logo
            "Spectrum Eduventures"->R.drawable.spectrum_logo
            "Convex Classes"->R.drawable.convexclasses_logo
            "Sample Academy"->R.drawable.rohanacademy_logo
            "Reliable Institute"->R.drawable.reliable_logo
            "Sarvodaya"->R.drawable.sarvodaya_logo
            "Pinnaacle Classes"->R.drawable.pinnaacleclasses_logo
            "Paathshala"->R.drawable.paathshala_logo
            "Ask Learning"->R.drawable.ask_logo
            "Eduvision"->R.drawable.eduvision_logo
            "Brainiac"->R.drawable.brainiac_logo
            "Sankalp Career Institute" ->R.drawable.sankalp_logo
            "Talent Pace Academy" ->R.drawable.talentpace_logo
            "Revolt Kota" ->R.drawable.revoltkota_logo
            "Adarsh Gurukul Academy" ->R.drawable.adarshgurukul_logo
            "Gurukul Classes" ->R.drawable.gurukul_logo
            "Top Rank"->R.drawable.topranker_logo
            "Super Magnet Hamirpur"->R.drawable.supermagnet_logo
            "Disha Classes"->R.drawable.dishaclasses_logo
            "Sample Classes"->R.drawable.aaravlogo
            "Q3 Classes"->R.drawable.q3classes_logo
            "Vidya Mandir Academy"->R.drawable.vidyamandir_logo
            "Sample Coaching"->R.drawable.lalancoaching_logo
            "Achiever Focus Coaching"->R.drawable.achieversfocus_logo
            "Crisscross Lingo"->R.drawable.crisscross_logo
            "Ascent Classes"->R.drawable.ascent_logo
            "Demo App"->R.drawable.talnenia_logo_png
            "Demo two"->R.drawable.sugamclasses_logo
            else -> R.drawable.app_default_icon
        }
    }
}
