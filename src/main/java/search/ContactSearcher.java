package search;

/** ContactSearchManager under the name the call screen uses. */
public class ContactSearcher extends ContactSearchManager {}
