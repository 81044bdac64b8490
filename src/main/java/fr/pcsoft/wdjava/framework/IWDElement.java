package fr.pcsoft.wdjava.framework;

/** Anything generated code can pass as an element (a value, a control, a procedure name). */
public interface IWDElement
{
}
