package fr.norralio.app.proxy.gen.model;

/**
 * Gson model of a post of the generated API client; the app reads posts as WsPost.
 */
public class Post {
}
