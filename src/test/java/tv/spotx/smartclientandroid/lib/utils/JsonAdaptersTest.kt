/*
 * Checks JsonConverter's Moshi setup and the environment adapters on the forms the ad core
 * produces. These are event types in camel case or constant case, escaped and quoted results,
 * unknown variants, lowercase names that hold under a Turkish default locale, dates as quoted
 * milliseconds, and pairs as comma-separated text.
 */
package tv.spotx.smartclientandroid.lib.utils

import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tv.spotx.smartclientandroid.lib.dto.EnvironmentVariables
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType
import tv.spotx.smartclientandroid.lib.dto.SxVariant
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot
import tv.spotx.smartclientandroid.lib.smartcorefacade.SmartclipTrackerEvent

class JsonAdaptersTest {

  @Test
  fun eventTypeIsReadInEitherSpellingAndUnknownNamesGiveNull() {
    // onAdTagParsed and ON_AD_TAG_PARSED must map to the same constant, and an extra id field is
    // ignored. An unknown name or a null type must yield no type without throwing.
    assertEquals(SxAdInfoEventType.ON_AD_TAG_PARSED, JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"onAdTagParsed"}""")?.type)
    assertEquals(SxAdInfoEventType.ON_AD_SLOT_COMPLETE, JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"ON_AD_SLOT_COMPLETE","id":7}""")?.type)
    assertNull(JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"onSomethingElse"}""")?.type)
    assertNull(JsonConverter.fromJson<SxAdInfoHeader>("""{"type":null}""")?.type)
  }

  @Test
  fun escapedAndQuotedCoreResultsAreUnwrapped() {
    // A core result can arrive as a JSON string whose content is escaped JSON. It must be
    // unwrapped and parsed, and a capitalised Commercial still matches.
    val raw = "\"{\\\"header\\\":{\\\"type\\\":\\\"onAdError\\\"},\\\"variant\\\":\\\"Commercial\\\"}\""
    assertEquals(SxAdInfo(SxAdInfoHeader(SxAdInfoEventType.ON_AD_ERROR), SxVariant.COMMERCIAL), JsonConverter.fromJson<SxAdInfo>(raw))
    // A quoted empty string must give null rather than throw.
    assertNull(JsonConverter.fromJson<SxAdInfo>("\"\""))
  }

  @Test
  fun unknownVariantBecomesUnknownAndVariantIsWrittenInLowerCase() {
    // teaser is no known variant and must fall back to UNKNOWN.
    assertEquals(SxVariant.UNKNOWN, JsonConverter.fromJson<SxAdInfo>("""{"variant":"teaser"}""")?.variant)
    assertEquals("\"opener\"", JsonConverter.moshi.adapter(SxVariant::class.java).toJson(SxVariant.OPENER))
  }

  @Test
  fun namesAreCasedAlikeUnderATurkishDefaultLocale() {
    val locale = Locale.getDefault()
    Locale.setDefault(Locale("tr", "TR"))
    try {
      assertEquals(SxVariant.COMMERCIAL, JsonConverter.fromJson<SxAdInfo>("""{"variant":"commercial"}""")?.variant)
      assertEquals("\"commercial\"", JsonConverter.moshi.adapter(SxVariant::class.java).toJson(SxVariant.COMMERCIAL))
      assertEquals("mobile", EnvironmentVariables.Companion.DeviceTypeAdapter().toJson(SxDeviceType.MOBILE))
      assertEquals(SxDeviceType.MOBILE, EnvironmentVariables.Companion.DeviceTypeAdapter().fromJson("mobile"))
    } finally {
      Locale.setDefault(locale)
    }
  }

  @Test
  fun trackerUrlIsTaggedWhenAnEventObjectIsTouchedFirst() {
    // the first use of the class here is an event object, not the list of them
    assertEquals(SmartclipTrackerEvent.MID_POINT, SmartclipTrackerEvent.tagForUrl("https://t/track?event=midpoint&ad=1"))
  }

  @Test
  fun publicAdSlotAndDatesAreRead() {
    // The whole number 30 must still read as 30.0 in the third field.
    assertEquals(SxPublicAdSlot(2, 12.5, 30.0), JsonConverter.fromJson<SxPublicAdSlot>("""{"currentCommercial":2,"totalCommercialsCurrentTime":12.5,"totalCommercialsDuration":30}"""))
    val adapter = JsonConverter.moshi.adapter(Date::class.java)
    // Dates travel as quoted epoch milliseconds, in both directions.
    assertEquals(Date(1_600_000_000_000), adapter.fromJson("\"1600000000000\""))
    assertEquals("\"1000\"", adapter.toJson(Date(1_000)))
  }

  @Test
  fun environmentAdaptersWriteOrdinalsPairsAndLowerCaseNames() {
    val pair = EnvironmentVariables.Companion.PairAdapter()
    // A pair is written as first,second, and a null pair as an empty string.
    assertEquals("640,360", pair.toJson(640 to 360))
    assertEquals("", pair.toJson(null))
    assertEquals(3 to 4, pair.fromJson("3,4"))
    // A null connection type writes -1.
    assertEquals(-1, EnvironmentVariables.Companion.ConnectionTypeAdapter().toJson(null))
    assertEquals("tablet", EnvironmentVariables.Companion.DeviceTypeAdapter().toJson(SxDeviceType.TABLET))
  }
}
