package search;

/** ContactSearchCallback under the name the call screen uses. */
public interface SearchCallback extends ContactSearchCallback {}
