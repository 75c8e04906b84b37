package app.auth

import api.babies.BabyAnalysisDataRequest
import api.babies.BabyApi
import api.babies.BabyStatisticsDataRequest
import babies.BabyCameraBindingRequest
import babies.BabyCameraUnbindingRequest
import api.babies.NewBabyInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext

/**
 * Every wrapper below goes through execute, so all BabyApi calls run on the dispatcher. By default
 * that is a pool of three threads named "demo.baby.mgr".
 */
class ApiRepository(
    private val httpAPI: BabyApi,
    private val dispatcher: CoroutineDispatcher = newFixedThreadPoolContext(3, "demo.baby.mgr")
) {
    fun close() {
    }

    /**
     * Each wrapper returns the result of its BabyApi call unchanged. Exceptions thrown inside
     * execute propagate to the caller.
     */
    suspend fun submit(x: BabyCameraBindingRequest) = execute { it.createBabyBinding(x) }

    suspend fun queryDevices(z: NewBabyInfo) = execute { it.createBaby(z) }

    suspend fun fetchList(u: BabyCameraUnbindingRequest) = execute { it.deleteBabyBinding(u) }

    suspend fun lookup(s: String) = execute { it.deleteBaby(s) }

    // Runs the given API call on this repository's dispatcher.
    suspend fun <T> execute(block: suspend (BabyApi)->T): T =
        withContext(dispatcher) { block(httpAPI) }

    suspend fun update(parameters: BabyAnalysisDataRequest) =
        execute { it.getBabyAnalysis(parameters) }

    suspend fun pair(babyId: String?, deviceId: String?) =
        execute { it.getBabyCameraBinding(babyId, deviceId) }

    suspend fun fetch(babyId: String) =
        execute { it.getBabyInfo(babyId) }

    suspend fun logout() = execute { it.listBabies() }

    suspend fun remove(parameters: BabyStatisticsDataRequest) =
        execute { it.getBabyStatistics(parameters) }

    suspend fun bind(babyId: String, parameters: NewBabyInfo) =
        execute { it.updateBaby(babyId, parameters) }
}
