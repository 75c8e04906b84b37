/*
 * Wraps a BabyApi so that each baby call (creating, reading, updating and deleting babies and
 * their camera bindings, plus analysis and statistics queries) goes through execute. execute
 * switches to the repository's one dispatcher and then invokes the call on the held BabyApi.
 */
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

class ApiRepository(
    private val httpAPI: BabyApi,
    private val dispatcher: CoroutineDispatcher = newFixedThreadPoolContext(3, "demo.baby.mgr")
) {
    fun close() {
    }

    suspend fun createBabyBinding(request: BabyCameraBindingRequest) = execute { it.createBabyBinding(request) }

    suspend fun createBaby(baby: NewBabyInfo) = execute { it.createBaby(baby) }

    suspend fun deleteBabyBinding(request: BabyCameraUnbindingRequest) = execute { it.deleteBabyBinding(request) }

    suspend fun deleteBaby(babyId: String) = execute { it.deleteBaby(babyId) }

    // Runs the given API call on this repository's dispatcher.
    suspend fun <T> execute(block: suspend (BabyApi)->T): T =
        withContext(dispatcher) { block(httpAPI) }

    suspend fun getBabyAnalysis(parameters: BabyAnalysisDataRequest) =
        execute { it.getBabyAnalysis(parameters) }

    /**
     * Both ids are nullable and are passed through unchanged, so BabyApi decides how null is
     * handled.
     */
    suspend fun getBabyCameraBinding(babyId: String?, deviceId: String?) =
        execute { it.getBabyCameraBinding(babyId, deviceId) }

    suspend fun getBabyInfo(babyId: String) =
        execute { it.getBabyInfo(babyId) }

    suspend fun listBabies() = execute { it.listBabies() }

    suspend fun getBabyStatistics(parameters: BabyStatisticsDataRequest) =
        execute { it.getBabyStatistics(parameters) }

    suspend fun updateBaby(babyId: String, parameters: NewBabyInfo) =
        execute { it.updateBaby(babyId, parameters) }
}
