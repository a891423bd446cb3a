/*
 * Exercises the battery plugin end to end under Robolectric. Each test sets up the device through
 * Host, calls ConnectionService's init, info or poll, and reads the result with Host.await.
 * Host.await keeps the main looper running, so broadcasts between the app and the battery service
 * get delivered. Results are checked against the readings given to the battery service and the
 * design capacity set on the power-profile shadow. tearDown clears the database singleton and the
 * connected clients, which outlive one test's Application.
 */
package net.quaritor.smartbattery.panasonic.controllers

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import net.quaritor.ixlavex.error.build.MetadataNotFoundException
import net.quaritor.ixlavex.ipc.services.ConnectionService
import net.quaritor.ixlavex.transform.enums.ReturnType
import net.quaritor.ixlavex.transform.feature.FeatureDirectory
import net.quaritor.smartbattery.panasonic.Host
import net.quaritor.smartbattery.panasonic.PanasonicApp
import net.quaritor.smartbattery.panasonic.R
import net.quaritor.smartbattery.panasonic.collectors.BatteryCollector
import net.quaritor.smartbattery.panasonic.database.PanasonicDB
import net.quaritor.smartbattery.panasonic.database.entities.InitInfo
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Host.PowerProfile::class])
class PluginTest {
    private val app get() = PanasonicApp.instance

    @After
    fun tearDown() = Host.reset()

    /**
     * Sets up a two-pack device on API 28 and registers a battery service that answers for both
     * packs; several tests share this setup.
     */
    private fun fzA3() {
        Host.device("Panasonic", "FZ-A3", 28)
        Host.batteries(Host.readings(Host.FZ_A3_PACKS))
    }

    /**
     * Runs the query on a worker thread, since Room rejects queries on the main thread by default,
     * while Host.await idles the main looper until the nullable row comes back.
     */
    private fun stored(agent: String): InitInfo? = Host.await(Executors.newSingleThreadExecutor()
        .submit<InitInfo?> { PanasonicDB.getInstance().initInfoDAO().get(agent) })

    /**
     * The poll future yields a JSON array string with one object per battery pack.
     */
    private fun poll(agent: String) = JSONArray(Host.await(ConnectionService.poll(agent, "btyInfo")))

    /**
     * Sends an init whose manufacturer entry is second in the list and maps the model to two
     * entries: one with no cap and one whose cap is given.
     */
    private fun initWithMap(agent: String, model: String, cap: Int, bm: String) =
        Host.await(ConnectionService.init(agent, JSONObject("""{"init":[{"type":"other"},{"type":"manufacturer",
            "initString":{"deviceBatteryMap":{"$model":[{"bm":"NO-CAP"},{"cap":$cap,"bm":"$bm"}]}}}]}""")))

    @Test
    fun appStartRegistersTheBatterySchemaAndCollectionController() {
        // Registered by PanasonicApp.onCreate through XTSBuilder.build, so it already exists
        // before any test code runs.
        val directory = FeatureDirectory.registered!!
        assertTrue(directory.feature is CollectionController)
        assertEquals(2, directory.version)
        val btyInfo = directory.dataList.single()
        assertEquals("btyInfo", btyInfo.name)
        assertEquals(ReturnType.ARRAY, btyInfo.type)
        assertEquals(ReturnType.OBJECT, btyInfo.arrayItemType)
        // Pins both the field names and their order.
        assertEquals(listOf("id", "mfgDt", "serNm", "hlthPcnt", "cycCnt", "ratedCap", "curCap", "curChrg", "partNm",
            "remain", "frstUseDt"), btyInfo.objectItems.map { it.name })
        assertEquals(ReturnType.INTEGER, btyInfo.objectItems.single { it.name == "hlthPcnt" }.type)
    }

    @Test
    fun initStoresOneRowPerAgentAndUpdatesIt() {
        // Awaiting init also means the database file now exists under the no-backup folder, named
        // by R.string.db_file.
        Host.await(ConnectionService.init("agent-1", JSONObject("""{"a":1}""")))
        assertTrue(File(app.noBackupFilesDir, app.getString(R.string.db_file)).exists())
        val first = stored("agent-1")!!
        assertEquals("""{"a":1}""", first.parameters)

        // Re-running init for the same agent keeps its row id and replaces the parameters; a new
        // agent gets its own row.
        Host.await(ConnectionService.init("agent-1", JSONObject("""{"a":2}""")))
        Host.await(ConnectionService.init("agent-2", JSONObject("""{"b":3}""")))
        val updated = stored("agent-1")!!
        assertEquals(first.id, updated.id)
        assertEquals("""{"a":2}""", updated.parameters)
        assertNotEquals(first.id, stored("agent-2")!!.id)
        assertEquals("""{"b":3}""", stored("agent-2")!!.parameters)
    }

    @Test
    fun infoNamesTheMakerSocketAndPackCount() {
        fzA3()
        // btyCnt follows the model and not the readings: 2 here, then 1 after switching to the
        // one-pack model below, while the same service still answers for two packs.
        assertEquals("""{"mfg":"pan00","sockInfo":"smartbattery.panasonic:1.0.0-stub","btyCnt":2}""",
            Host.await(ConnectionService.info("agent-1")))
        Host.device("Panasonic", "FZ-N1", 26)
        assertEquals(1, JSONObject(Host.await(ConnectionService.info("agent-1"))).getInt("btyCnt"))
    }

    @Test
    fun infoWithoutTheSocketMetaDataFails() {
        // Removes the metadata key named by R.string.host from the app's package info.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.remove(app.getString(R.string.host))
        // The future wraps the failure in ExecutionException; its cause carries the missing key as
        // its message.
        val error = try {
            Host.await(ConnectionService.info("agent-1"))
            null
        } catch (e: ExecutionException) {
            e.cause
        }
        assertTrue(error is MetadataNotFoundException)
        assertEquals(app.getString(R.string.host), error!!.message)
    }

    @Test
    fun pollAnswersOneObjectPerPackWithTheBuiltInBatteryMap() {
        fzA3()
        val packs = poll("agent-1")
        assertEquals(2, packs.length())
        val first = packs.getJSONObject(0)
        // The id joins the serial, the part number and the date, rewritten from 2020/03/05 to
        // 2020-03-05.
        assertEquals("A3SER1FZ-VZSUT10U2020-03-05", first.getString("id"))
        assertEquals("2020-03-05", first.getString("mfgDt"))
        assertEquals("A3SER1", first.getString("serNm"))
        assertEquals(85, first.getInt("hlthPcnt"))
        assertEquals(120, first.getInt("cycCnt"))
        // ratedCap is the power profile's 3200; curCap = 3200 * 85 / 100 = 2720; curChrg = 2720 *
        // 50 / 100 = 1360.
        assertEquals(3200, first.getInt("ratedCap"))
        assertEquals(2720, first.getInt("curCap"))
        assertEquals(1360, first.getInt("curChrg"))
        assertEquals("FZ-VZSUT10U", first.getString("partNm"))
        assertEquals(50, first.getInt("remain"))
        // The readings carry no first-use date, so the field comes back empty.
        assertEquals("", first.getString("frstUseDt"))
        val second = packs.getJSONObject(1)
        // The second pack reads the keys ending in 2: date 2021-1-9 is padded to 2021-01-09, and
        // curChrg = 3200 * 90 / 100 * 40 / 100 = 1152.
        assertEquals("A3SER2FZ-VZSUT10U2021-01-09", second.getString("id"))
        assertEquals(40, second.getInt("remain"))
        assertEquals(1152, second.getInt("curChrg"))
    }

    @Test
    fun pollTakesThePartNumberFromTheAgentsInitMap() {
        fzA3()
        initWithMap("agent-1", "FZ-A3", 3200, "AGENT-BM")
        // agent-1's own map takes precedence over the built-in one; agent-2 never sent init and
        // gets the built-in part number.
        assertEquals("AGENT-BM", poll("agent-1").getJSONObject(0).getString("partNm"))
        assertEquals("FZ-VZSUT10U", poll("agent-2").getJSONObject(0).getString("partNm"))
        // A map that names only another model leaves this device with no part number, instead of
        // falling back to the built-in map.
        initWithMap("agent-3", "FZ-N1", 3200, "OTHER-MODEL")
        assertEquals("", poll("agent-3").getJSONObject(0).getString("partNm"))
        // The built-in part number depends on design capacity: 5580 instead of 3200 selects a
        // different one.
        Host.device("Panasonic", "FZ-A3", 28, capacity = 5580.0)
        assertEquals("FZ-VSUT11U", poll("agent-2").getJSONObject(0).getString("partNm"))
    }

    @Test
    fun onePackTakesItsChargeFromBatteryManager() {
        Host.device("Panasonic", "FZ-N1", 26)
        Host.batteries(Host.readings("serial=N1SER,product_date=2019/12/31,health=50,count=7,remaining=10"))
        // Sets the charge percent that BatteryManager reports; with one pack, the readings'
        // remaining=10 is not used.
        Host.level(77)
        val pack = poll("agent-1").let {
            assertEquals(1, it.length())
            it.getJSONObject(0)
        }
        assertEquals(77, pack.getInt("remain"))
        // curCap = 3200 * 50 / 100 = 1600, so curChrg = 1600 * 77 / 100 = 1232.
        assertEquals(1600 * 77 / 100, pack.getInt("curChrg"))
        assertEquals("FZ-VZSUN110U", pack.getString("partNm"))
    }

    @Test
    fun pollOfAnotherKeyAnswersNull() {
        fzA3()
        // Only btyInfo gets an answer; any other key yields the JSON text null.
        assertEquals("null", Host.await(ConnectionService.poll("agent-1", "btyCnt")))
    }

    @Test
    fun pollsDoNotOverlap() {
        Host.device("Panasonic", "FZ-A3", 28)
        // Holds every request, so the test decides when each battery read completes.
        val service = Host.HeldBatteryService(Host.readings(Host.FZ_A3_PACKS))
        val first = ConnectionService.poll("agent-1", "btyInfo")
        val second = ConnectionService.poll("agent-2", "btyInfo")
        // Both polls are pending, yet 300 ms later only one request has reached the service, so
        // the second poll waits for the first.
        Host.idleUntil { service.held.isNotEmpty() }
        Thread.sleep(300)
        Host.idle()
        assertEquals(1, service.held.size)
        assertFalse(first.isDone || second.isDone)

        service.answer()
        // Answering the first request lets the second poll send its own.
        Host.idleUntil { service.held.isNotEmpty() }
        service.answer()
        assertEquals(2, JSONArray(Host.await(first)).length())
        assertEquals(2, JSONArray(Host.await(second)).length())
    }

    @Test
    fun aCollectorWithoutAnAgentUsesTheBuiltInBatteryMap() {
        fzA3()
        // Runs the collector on a worker thread, with no agent involved.
        val packs = Host.await(Executors.newSingleThreadExecutor().submit<String> { BatteryCollector().batteriesInfo().toString() })
        assertEquals("FZ-VZSUT10U", JSONArray(packs).getJSONObject(0).getString("partNm"))
    }

    @Test
    fun collectorsWaitingAtOnceEachTakeOneResponse() {
        Host.device("Panasonic", "FZ-A3", 28)
        val service = Host.HeldBatteryService(Host.readings(Host.FZ_A3_PACKS))
        val errors = Host.uncaught {
            val pool = Executors.newFixedThreadPool(2)
            // Unlike polls, the two collectors send their requests at the same time, so both are
            // held before either gets an answer.
            val collectors = List(2) { pool.submit<String> { BatteryCollector().serial(2) } }
            Host.idleUntil { service.held.size == 2 }
            service.answer()
            service.answer()
            // Each collector takes one answer and reads pack 2's serial; Host.uncaught confirms
            // nothing was thrown on the worker threads.
            collectors.forEach { assertEquals("A3SER2", Host.await(it)) }
        }
        assertEquals(emptyList<Throwable>(), errors)
    }
}
