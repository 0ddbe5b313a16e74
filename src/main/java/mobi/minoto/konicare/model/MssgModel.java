package mobi.minoto.konicare.model;

/**
 * Holder for one help desk message. It has no fields yet; the chat list only creates it.
 */
public class MssgModel {

}
