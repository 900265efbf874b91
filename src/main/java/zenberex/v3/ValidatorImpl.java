/*
 * Drives validation of a declaratie208 document by sending element start and end events to one
 * reused set of data objects. A start tag resets the matching object, runs its checkTag and, when
 * database writing is on, inserts it. An end tag runs the object's aggregation after its nested
 * elements were handled. The objects form a fixed parent chain from Identificare to Op1 to Op10
 * and Op11, through which child checks update parent totals. finalizareDocument then copies
 * identification fields from Identificare into an Info record.
 */
package zenberex.v3;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot
{
  static final String DEC_NAMESPACE = "mfp:anaf:dgti:d208:declaratie:v1";

  /**
   * These ids are the indexes that validareStartTag and validareEndTag switch on, and the ids
   * registered in _taguri and the precedence table given to init.
   */
  static final int ID_DECLARATIE208 = 0;
  static final int ID_OP1 = 1;
  static final int ID_OP10 = 2;
  static final int ID_OP11 = 3;

  private static DECTag _taguri[] =  // Tabela tag-uri
  {
    new DECTag("declaratie208", ID_DECLARATIE208, 1, 1, true),
    new DECTag("op1", ID_OP1, 1, -1, true),
    new DECTag("op10", ID_OP10, 1, -1, false),
    new DECTag("op11", ID_OP11, 0, -1, false),
  };

  private static long _tabelPrecedenta[] =
  {
    start(ID_DECLARATIE208),
    startStart(ID_OP1, ID_DECLARATIE208),
    startEnd(ID_OP1, ID_OP1),
    startStart(ID_OP10, ID_OP1),
    startEnd(ID_OP10, ID_OP10),
    startEnd(ID_OP11, ID_OP10),
    startEnd(ID_OP11, ID_OP11),
    endEnd(ID_DECLARATIE208, ID_OP1),
    endEnd(ID_OP1, ID_OP10),
    endEnd(ID_OP1, ID_OP11),
    endStart(ID_OP10, ID_OP10),
    endStart(ID_OP11, ID_OP11),

  };

  /**
   * Set only by getDbAccess; finalizareDocument returns early once it is set, and endDeclaratie
   * relies on it.
   */
  private DbAccessImpl _dbObj = null;

  Identificare _identificare = null;
  Op1 _op1 = null;
  Op10 _op10 = null;
  Op11 _op11 = null;

  /**
   * Element counters: _cntOp1 resets at the declaration start, _cntOp10 and _cntOp11 at each op1
   * start, and each one grows at its matching end tag.
   */
  int _cntOp1;
  int _cntOp10;
  int _cntOp11;
  boolean _existsOp11;

  public ValidatorImpl()
  {
    init( _taguri, _tabelPrecedenta, DEC_NAMESPACE );
  }

  /**
   * La primul document se creeaza obiectele, apoi doar se
   * reseteaza parametrii lor
   */
  public void initializareDocument()
  {
    // The first document builds the object tree once, wiring parents so children can cast _parent;
    // later documents only call setParams on the same objects.
    if ( _identificare == null )
    {
      _identificare = new Identificare( this, null ); // root
      _op1 = new Op1( this, _identificare );
      _op10 = new Op10( this, _op1 );
      _op11 = new Op11( this, _op1 );
    }
    else
    {
      _identificare.setParams();
      _op1.setParams();
      _op10.setParams();
      _op11.setParams();
    }
  }

  public void finalizareDocument(Info info)
  {
    if ( _dbObj != null ) return;
    info._tipPerioada = "L";

    info._luna = adjustString(_identificare._luna);
    info._perioada = adjustString(_identificare._luna);
    info._an = adjustString(_identificare._an);
    info._rec = adjustString(_identificare._d_rec);
    info._denumire = adjustString(_identificare._den);
    info._adresa = adjustString(_identificare._adresa);
    info._numeDeclar = adjustString(_identificare._nume_declar);
    info._prenumeDeclar = adjustString(_identificare._prenume_declar);
    info._functieDeclar = adjustString(_identificare._functie_declar);
    // When value extraction is on, only the header fields above are filled.
    if(_extractValuesFlag != 0) return;

    info._cif = adjustString(_identificare._cui);
    info._sumaControl = adjustString(_identificare._totalPlata_A);
    info.setValue( "d_rec", adjustString( _identificare._d_rec ) );
    info.setValue( "nume_declar", adjustString( _identificare._nume_declar ) );
    info.setValue( "prenume_declar",
                   adjustString( _identificare._prenume_declar ) );
    info.setValue( "functie_declar",
                   adjustString( _identificare._functie_declar ) );
    info.setValue( "den", adjustString( _identificare._den ) );
    info.setValue( "adresa", adjustString( _identificare._adresa ) );

    // Missing contact fields are reported as "----" instead of null.
    if (_identificare._telefon != null)
    info._telefon = adjustString( _identificare._telefon );
    else info._telefon = "----";

    if (_identificare._fax != null)
    info._fax = adjustString( _identificare._fax );
    else info._fax = "----";

    if (_identificare._mail != null)
    info._mail = adjustString( _identificare._mail );
    else info._mail = "----";

    info.setValue( "nrben", adjustString( _identificare._nrben ) );
    info.setValue( "Tvals", adjustString( _identificare._Tvals ) );
    info.setValue( "Tvalt", adjustString( _identificare._Tvalt ) );
    info.setValue( "Tvenit", adjustString( _identificare._Tvenit ) );
    info.setValue( "Timp", adjustString( _identificare._Timp ) );
  }

  protected DECDbAccessRoot getDbAccess()
  {
    _dbObj = new DbAccessImpl();
    return _dbObj;
  }

  public int validareStartTag( int index )
  {
    switch ( index )
    {
      case ID_DECLARATIE208:
        _cntOp1 = 0;
        _identificare.initialization();
        _identificare.checkTag( 0 );
        // A flag value of 1 becomes 2 once the identification element has been read.
        if(_extractValuesFlag == 1) _extractValuesFlag = 2;
        // Inserts run after checkTag so the stored object carries the values just parsed.
        if ( _writeDB ) _dbObj.insertIdentificare( _identificare );
        break;

      case ID_OP1:
        _existsOp11 = false;
        _cntOp10 = 0;
        _cntOp11 = 0;

        _op1.initialization();
        _op1.checkTag( Op1.ID_INT_OP1 );

        if ( _writeDB )_dbObj.insertOp1( _op1 );

        break;

      case ID_OP10:
        _op10.initialization();
        _op10.checkTag( Op10.ID_INT_OP10 );

        if ( _writeDB )
        _dbObj.insertOp10( _op10 );
        break;

      case ID_OP11:
        _existsOp11 = true;
        _op11.initialization();
        _op11.checkTag( Op11.ID_INT_OP11 );

        if ( _writeDB )
        _dbObj.insertOp11( _op11 );
        break;
    }
    return 0;
  }

  public int validareEndTag( int index )
  {
    switch ( index )
    {
      case ID_DECLARATIE208:
        _identificare.aggregation( 0 );
        break;
      case ID_OP1:
        _op1.aggregation( Op1.ID_INT_OP1 );
        _cntOp1++;
        break;

      case ID_OP10:
        _op10.aggregation( Op10.ID_INT_OP10 );
        _cntOp10++;
        break;

      case ID_OP11:
        _op11.aggregation( Op11.ID_INT_OP11 );
        _cntOp11++;
        break;

    }
    return 0;
  }

  protected void endDeclaratie( int codValidare )
  {
    // Requires getDbAccess to have created _dbObj first.
    _dbObj.endDeclaratie( codValidare );
  }

}
