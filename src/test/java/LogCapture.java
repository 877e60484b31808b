/*
 * Each instance owns a fresh anonymous logger, adds itself as its handler and keeps each record's
 * message in a list.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Test helper: a logger that keeps the messages a plug-in logs.
 */
class LogCapture extends Handler
{
    final List<String> messages = new ArrayList<String>() ;
    final Logger logger = Logger.getAnonymousLogger() ;

    LogCapture()
    {
        // Stops records from also reaching the parent's handlers, such as console output.
        logger.setUseParentHandlers(false) ;
        logger.addHandler(this) ;
    }

    boolean contains(String text)
    {
        return messages.stream().anyMatch(m -> m.contains(text)) ;
    }

    public void publish(LogRecord record)
    {
        // getMessage is the raw, unformatted message, so contains searches that text.
        messages.add(record.getMessage()) ;
    }

    public void flush()
    {
    }

    public void close()
    {
    }
}
