package tv.spotx.smartclientandroid.lib.utils

import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tv.spotx.smartclientandroid.lib.dto.EnvironmentVariables
import tv.spotx.smartclientandroid.lib.dto.SxVariant
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfo
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.spotx.smartclientandroid.lib.dto.core.SxAdInfoHeader
import tv.spotx.smartclientandroid.lib.dto.core.SxPublicAdSlot

class JsonAdaptersTest {

  @Test
  fun eventTypeIsReadInEitherSpellingAndUnknownNamesGiveNull() {
    assertEquals(SxAdInfoEventType.ON_AD_TAG_PARSED, JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"onAdTagParsed"}""")?.type)
    assertEquals(SxAdInfoEventType.ON_AD_SLOT_COMPLETE, JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"ON_AD_SLOT_COMPLETE","id":7}""")?.type)
    assertNull(JsonConverter.fromJson<SxAdInfoHeader>("""{"type":"onSomethingElse"}""")?.type)
    assertNull(JsonConverter.fromJson<SxAdInfoHeader>("""{"type":null}""")?.type)
  }

  @Test
  fun escapedAndQuotedCoreResultsAreUnwrapped() {
    val raw = "\"{\\\"header\\\":{\\\"type\\\":\\\"onAdError\\\"},\\\"variant\\\":\\\"Commercial\\\"}\""
    assertEquals(SxAdInfo(SxAdInfoHeader(SxAdInfoEventType.ON_AD_ERROR), SxVariant.COMMERCIAL), JsonConverter.fromJson<SxAdInfo>(raw))
    assertNull(JsonConverter.fromJson<SxAdInfo>("\"\""))
  }

  @Test
  fun unknownVariantBecomesUnknownAndVariantIsWrittenInLowerCase() {
    assertEquals(SxVariant.UNKNOWN, JsonConverter.fromJson<SxAdInfo>("""{"variant":"teaser"}""")?.variant)
    assertEquals("\"opener\"", JsonConverter.moshi.adapter(SxVariant::class.java).toJson(SxVariant.OPENER))
  }

  @Test
  fun publicAdSlotAndDatesAreRead() {
    assertEquals(SxPublicAdSlot(2, 12.5, 30.0), JsonConverter.fromJson<SxPublicAdSlot>("""{"currentCommercial":2,"totalCommercialsCurrentTime":12.5,"totalCommercialsDuration":30}"""))
    val adapter = JsonConverter.moshi.adapter(Date::class.java)
    assertEquals(Date(1_600_000_000_000), adapter.fromJson("\"1600000000000\""))
    assertEquals("\"1000\"", adapter.toJson(Date(1_000)))
  }

  @Test
  fun environmentAdaptersWriteOrdinalsPairsAndLowerCaseNames() {
    val pair = EnvironmentVariables.Companion.PairAdapter()
    assertEquals("640,360", pair.toJson(640 to 360))
    assertEquals("", pair.toJson(null))
    assertEquals(3 to 4, pair.fromJson("3,4"))
    assertEquals(-1, EnvironmentVariables.Companion.ConnectionTypeAdapter().toJson(null))
    assertEquals("tablet", EnvironmentVariables.Companion.DeviceTypeAdapter().toJson(tv.spotx.smartclientandroid.lib.dto.SxDeviceType.TABLET))
  }
}
