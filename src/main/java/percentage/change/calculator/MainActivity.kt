/*
 * Computes the percentage change between two typed amounts and shows it, and also starts a banner
 * ad and a consent check. onCreate attaches an AmountTextWatcher to each amount field and wires
 * the calculate and settings buttons. It then has AdsManager load a banner into the banner layout,
 * and asks ConsentInformation for an update that is answered through ConsentUpdateListener.
 * calculate reads both fields through amount() and writes either a message or the formatted change
 * into the result view.
 */
package percentage.change.calculator

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdsManager
import app.ui.listeners.AmountTextWatcher
import app.ui.listeners.ConsentUpdateListener
import app.ui.listeners.ShowSettingsListener
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import java.util.Locale

/**
 * The calculator: the percentage change from an original to a new amount.
 */
class MainActivity : AppCompatActivity() {
    /**
     * A plain JVM field with no accessors. MainScreenTest expects it to stay null outside the EEA
     * and to be set when a consent form is needed.
     */
    @JvmField
    var form: ConsentForm? = null

    private val publisherIds = arrayOf("pub-XXXXXXXXXXXXXXXX")
    /**
     * Passed as one array to loadAdaptiveBanner. AdsTest shows that when a unit fails to fill, the
     * next unit in the array is tried.
     */
    private val bannerUnitIds = arrayOf(
        "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_1",
        "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_2")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        for (id in intArrayOf(R.id.original_amount, R.id.new_amount)) {
            val field = findViewById<EditText>(id)
            field.addTextChangedListener(AmountTextWatcher(field))
        }
        findViewById<Button>(R.id.calculate).setOnClickListener { calculate() }
        findViewById<Button>(R.id.settings).setOnClickListener(ShowSettingsListener(this))

        AdsManager.FACTORY.createAdsManager(this).loadAdaptiveBanner(findViewById(R.id.banner), bannerUnitIds)
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, ConsentUpdateListener(this))
    }

    private fun calculate() {
        val original = amount(R.id.original_amount)
        val new = amount(R.id.new_amount)
        findViewById<TextView>(R.id.result).text = when {
            original == null || new == null -> getString(R.string.enter_both_amounts)
            // A zero original is caught before dividing, since 5 / 0.0 would give Infinity. For
            // example, 1000 to 1250 gives 250 / 1000 * 100 = 25, shown as "25.00%". Locale.US
            // keeps the decimal separator a dot.
            original == 0.0 -> getString(R.string.original_is_zero)
            else -> String.format(Locale.US, "%.2f%%", (new - original) / original * 100)
        }
    }

    /**
     * Commas are stripped so that "1,250" parses as 1250. An empty or unparseable field gives
     * null, which calculate reports as a missing amount.
     */
    private fun amount(id: Int): Double? =
        findViewById<EditText>(id).text.toString().replace(",", "").toDoubleOrNull()
}
