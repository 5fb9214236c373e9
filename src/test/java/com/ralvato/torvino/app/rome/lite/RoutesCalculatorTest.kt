/*
 * Tests RoutesCalculator on the imported monuments. The first test builds express tours from a
 * location within a time budget; the second orders a given list by nearest next stop and checks
 * the stored stop order of the preset tours.
 */
package com.ralvato.torvino.app.rome.lite

import android.location.Location
import com.ralvato.torvino.app.rome.lite.Providers.RoutesCalculator
import com.ralvato.torvino.app.rome.lite.Providers.StorageProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutesCalculatorTest {

    /**
     * The getter reads the instance on each use, so it is the one that setUp's host and import
     * produced.
     */
    private val store get() = StorageProvider.instance

    @Before
    fun setUp() {
        TestSupport.startHost()
        TestSupport.importContent()
    }

    @Test
    fun anExpressTourStartsAtTheNearestMonumentAndTakesTheNextNearestWhileWalkAndTwiceTheAudioFitTheTime() {
        val calculator = RoutesCalculator(store.getAllMonuments())
        // Wraps the callback API: the success callback stores the ids, and the failure callback
        // does nothing, so a failure returns an empty list.
        fun tour(latitude: Double, longitude: Double, seconds: Double): List<Int> {
            var ids = listOf<Int>()
            calculator.calculateCreateTour(Location("").apply { this.latitude = latitude; this.longitude = longitude }, seconds, { ids = it.map { m -> m.id } }, {})
            return ids
        }
        // The audio time is multiplied by times and then divided by 1000 in whole numbers, giving
        // seconds.
        fun audio(id: Int, times: Int) = store.getMonument(id).audioDuration * times / 1000
        // The Colosseum's audio; 624 s to the Roman Forum and its audio twice; 956 s to the Trevi Fountain and its audio twice.
        val toTrevi = audio(1, 1) + 624 + audio(2, 2) + 956 + audio(5, 2)
        // With exactly the time that reaches the Trevi Fountain, id 5 is included; one second less
        // drops it, so the budget boundary is inclusive.
        assertEquals(listOf(1, 2, 5), tour(41.8905, 12.4925, toTrevi.toDouble()))
        assertEquals(listOf(1, 2), tour(41.8905, 12.4925, toTrevi - 1.0))
        // From a point near the Pantheon, the tour starts at id 3.
        assertEquals(listOf(3, 7, 6), tour(41.8987, 12.4768, 30 * 60.0))
        // The longest time fits every monument.
        assertEquals(listOf(1, 2, 5, 8, 3, 7, 6, 4), tour(41.8905, 12.4925, 300 * 60.0))
    }

    @Test
    fun aTourIsOrderedFromItsFirstStopAlwaysToTheNearestRemainingOne() {
        val monuments = listOf(4, 1, 2, 7).map { store.getMonument(it) }
        // The tour starts from the first element, 4, then takes the nearest remaining stop each
        // time: 7, then 2, then 1.
        assertEquals(listOf(4, 7, 2, 1), RoutesCalculator(monuments).calculateCreateTour(monuments).map { it.id })
        assertEquals(listOf(listOf(1, 2, 3), listOf(5, 7, 6, 4), listOf(8, 5, 7)), store.getPresettedTours().map { t -> t.monuments.map { it.id } })
    }
}
