package cn.book.core.common;

/**
 * Where a chapter comes from; Chapter only stores and returns it, so it has no members yet.
 */
public class Source {
}
