/*
 * Holds the relative endpoint paths as strings that only the companion can assign, set once in its
 * init block when the class is first used. Most contain placeholders such as {wp_id} that callers
 * must substitute before use; PATH_POST, PATH_SEARCH_POSTS and PATH_EDITIONS have none.
 */
package fr.norralio.app.api

class PathUtils {

    companion object {
        /**
         * The private setter means only the companion can change these values, and it does so only
         * in init.
         */
        var PATH_AUTHORS: String
            private set
        var PATH_CATEGORIES: String
            private set
        var PATH_TAGS: String
            private set
        var PATH_POST: String
            private set
        var PATH_DELAY_POSTS: String
            private set
        var PATH_SEARCH_POSTS: String
            private set
        var PATH_SETTINGS: String
            private set
        var PATH_MENU: String
            private set
        var PATH_LEFT_MENU: String
            private set
        var PATH_TAGS_MENU: String
            private set
        var PATH_CATEGORIES_MENU: String
            private set
        var PATH_EDITIONS: String
            private set
        var PATH_NOTIFS_CHANNELS: String
            private set

        init {
            PATH_CATEGORIES = "/{wp_id}/categories.json"
            PATH_AUTHORS = "/{wp_id}/users.json"
            PATH_TAGS = "/{wp_id}/tags.json"
            PATH_POST = "/get"
            // This is the only path with a {delay} segment as well as {wp_id}.
            PATH_DELAY_POSTS = "/{wp_id}/{delay}/posts.json"
            PATH_SEARCH_POSTS = "/search"
            PATH_SETTINGS = "/{wp_id}/options.json"
            PATH_MENU = "/{wp_id}/menu.json"
            PATH_LEFT_MENU = "/{wp_id}/left_menu.json"
            PATH_TAGS_MENU = "/{wp_id}/menu_tags.json"
            PATH_CATEGORIES_MENU = "/{wp_id}/menu_categories.json"
            PATH_EDITIONS = "/editions.json"
            PATH_NOTIFS_CHANNELS = "/{wp_id}/push_channels.json"
        }

    }
}
