/*
 * Declares the contract for listing applications, choosing the current one and resetting saved
 * state.
 */
package co.belvirex.app.main.utils.repositories

import co.belvirex.app.models.settings.Application

interface AppSwitchRepositoryInterface {
    fun getApplications(): List<Application>
    fun getCurrentApplication(): Application?
    fun resetApplication()
}
