package com.Renladex;

/** Envelope of the comment list answer; same shape as BaseEntity. */
public class CommentEntity<T> extends BaseEntity<T> {
}
