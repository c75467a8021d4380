/*
 * Starts a posts pull on each run and keeps the job open until the manager publishes its state.
 */
package fr.norralio.app.services

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import fr.norralio.app.api.Result
import fr.norralio.app.managers.PostsManager
import fr.obderia.kotlin.lib.kobservation.observer
import fr.obderia.library.utils.manager.get.M

/**
 * Recurring job: pulls the latest posts and finishes once the manager publishes the pull's result.
 */
class UpdateService : JobService() {

    private val postsManager: PostsManager by lazy { M.get(this, PostsManager::class.java) }

    override fun onStartJob(job: JobParameters): Boolean {
        // Any Result ends the job, success or not. The observer removes itself first, so later
        // results don't call jobFinished again; false asks for no reschedule.
        postsManager.stateObservable += observer<Result> { self, _ ->
            postsManager.stateObservable -= self
            jobFinished(job, false)
        }
        postsManager.pullLastPosts()
        // The pull is asynchronous, so the job is still running.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean = false
}
